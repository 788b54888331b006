% Step block: 0 before the first step time, then the value of the last step time reached.
% A time between samples is reached at the first sample after it.
function [times, values, y] = Step(times, values, i_, h_, stop_, count_, name)
  k = find(times <= i_ + h_*1e-6, 1, 'last');
  if (isempty(k))
    y = 0;
  else
    y = values(k);
  end
end
