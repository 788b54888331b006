% AnyFunction block: applies the function handle f, @(x) <expression>, to the input.
function [f, y] = AnyFunction(f, i_, h_, stop_, count_, name, u)
  y = f(u);
end
