% Shared by the blocks with a sample time ts of their own (Random, ShowValue, ToConsole):
% a ts that is not a whole multiple of h_ is set to 1 second; hit is true on the steps that
% fall on ts, the first step included.
function [ts, hit] = sample_hit(ts, h_, count_)
  n = ts/h_;
  if (abs(n - round(n)) > 1e-9*max(1, n) || round(n) < 1)
    ts = 1;
    n = ts/h_;
  end
  hit = mod(count_ - 1, round(n)) == 0;
end
