% Random block: a random number in [0,1) held for the sample time ts.
% A ts that is not a whole multiple of h_ is set to 1 second.
function [ts, state, y] = Random(ts, state, i_, h_, stop_, count_, name)
  n = ts/h_;
  if (abs(n - round(n)) > 1e-9*max(1, n) || round(n) < 1)
    ts = 1;
    n = ts/h_;
  end
  if (mod(count_ - 1, round(n)) == 0)
    state = rand();
  end
  y = state;
end
