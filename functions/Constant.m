% Constant block: outputs its value c.
function [c, y] = Constant(c, i_, h_, stop_, count_, name)
  y = c;
end
