% Add block: outputs the sum of its two inputs.
function y = Add(i_, h_, stop_, count_, name, u1, u2)
  y = u1 + u2;
end
