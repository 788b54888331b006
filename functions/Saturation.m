% Saturation block: limits the input to lower <= u <= upper.
function [upper, lower, y] = Saturation(upper, lower, i_, h_, stop_, count_, name, u)
  y = min(max(u, lower), upper);
end
