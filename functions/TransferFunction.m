% TransferFunction block: y = num(s)/den(s) u, coefficients with the highest power of s first.
% Simulated per sample by method: 1 ZOH, 2 Euler forward, 3 Euler backward, 4 Tustin,
% 5 ode45 with the input held over the sample.
% State: x (one column per signal element), the previous input u_prev, and the sampled
% system [Ad Bd] and [C D] that the first step builds from a state space form of num/den.
function [num, den, method, x, u_prev, AB, CD, unused, y] = TransferFunction(num, den, method, x, u_prev, AB, CD, unused, i_, h_, stop_, count_, name, u)
  if (count_ == 1)
    a = den/den(1);
    b = [zeros(1, numel(den) - numel(num)), num]/den(1);
    n = numel(a) - 1;
    A = compan(a);
    B = eye(n, 1);
    CD = [b(2:end) - b(1)*a(2:end), b(1)];
    I = eye(n);
    switch (method)
      case 1
        E = expm([A B; zeros(1, n + 1)]*h_);
        AB = E(1:n, :);
      case 2
        AB = [I + h_*A, h_*B];
      case 3
        M = (I - h_*A)\I;
        AB = [M, h_*M*B];
      case 4
        M = (I - h_/2*A)\I;
        AB = [M*(I + h_/2*A), h_/2*M*B];
      otherwise
        AB = [A B];
    end
    x = zeros(n, columns(u));
    u_prev = u;
  end
  n = rows(AB);
  Ad = AB(:, 1:n);
  Bd = AB(:, n + 1);
  % Euler backward and Tustin step to this sample with this sample's input.
  if (count_ > 1 && method == 3)
    x = Ad*x + Bd*u;
  elseif (count_ > 1 && method == 4)
    x = Ad*x + Bd*(u_prev + u);
  end
  y = CD(1:n)*x + CD(n + 1)*u;
  % ZOH, Euler forward and ode45 step to the next sample.
  if (method == 1 || method == 2)
    x = Ad*x + Bd*u;
  elseif (method == 5 && n > 0)
    [~, X] = ode45(@(t, z) reshape(Ad*reshape(z, n, []) + Bd*u, [], 1), [0 h_], x(:));
    x = reshape(X(end, :), n, []);
  end
  u_prev = u;
end
