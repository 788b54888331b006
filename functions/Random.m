% Random block: a random number in [0,1) held for the sample time ts.
% A ts that is not a whole multiple of h_ is set to 1 second.
function [ts, state, y] = Random(ts, state, i_, h_, stop_, count_, name)
  [ts, hit] = sample_hit(ts, h_, count_);
  if (hit)
    state = rand();
  end
  y = state;
end
