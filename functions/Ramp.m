% Ramp block: connected ramps starting from 0; from each start time its slope (per second)
% replaces the one before. A start time between samples takes the first sample after it.
% state holds the output of the next step.
function [times, slopes, state, y] = Ramp(times, slopes, state, i_, h_, stop_, count_, name)
  y = state;
  k = find(times <= i_ + h_*1e-6, 1, 'last');
  if (!isempty(k))
    state = state + slopes(k)*h_;
  end
end
