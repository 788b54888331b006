% Derivative block: backward difference (u - previous u)/h_; the previous input is kept in u_prev.
function [u_prev, y] = Derivative(u_prev, i_, h_, stop_, count_, name, u)
  y = (u - u_prev)/h_;
  u_prev = u;
end
