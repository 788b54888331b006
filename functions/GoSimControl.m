% GoSimControl block: controller C for the plant num(s)/den(s), designed so that the closed
% loop CP/(1+CP) is L = b^n/(s+b)^n, that is C = L/(P(1-L)) = b^n den/(num ((s+b)^n - b^n)).
% The input is the control error, the output the control signal. The first step loads the
% control package and samples C (ZOH); M = [A B; C D] and the state x carry it to the next steps.
function [num, den, n, b, x, M, y] = GoSimControl(num, den, n, b, x, M, i_, h_, stop_, count_, name, u)
  if (count_ == 1)
    pkg load control
    q = poly(-b*ones(1, n));
    q(end) = 0;
    [A, B, C, D] = ssdata(c2d(ss(tf(b^n*den, conv(num, q))), h_));
    M = [A B; C D];
    x = zeros(rows(A), columns(u));
  end
  k = rows(M) - 1;
  y = M(end, 1:k)*x + M(end, end)*u;
  x = M(1:k, 1:k)*x + M(1:k, end)*u;
end
