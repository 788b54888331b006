% Gain block: outputs the input times the gain K.
function [K, y] = Gain(K, i_, h_, stop_, count_, name, u)
  y = K.*u;
end
