% Cosine block: outputs A*cos(k*t+phi), t the time of the main loop.
function [A, k, phi, y] = Cosine(A, k, phi, i_, h_, stop_, count_, name)
  y = A.*cos(k.*i_ + phi);
end
