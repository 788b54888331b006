% Subtract block: outputs the top input minus the bottom input.
function y = Subtract(i_, h_, stop_, count_, name, u1, u2)
  y = u1 - u2;
end
