% Sine block: outputs A*sin(k*t+phi), t the time of the main loop.
function [A, k, phi, y] = Sine(A, k, phi, i_, h_, stop_, count_, name)
  y = A.*sin(k.*i_ + phi);
end
