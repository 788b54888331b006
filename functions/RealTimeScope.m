% RealTimeScope block: appends "<time> <u_k>" to <path>scope.dat_<k> for each input k (1 to 3),
% which gnuplot replots while the run lasts. At each horizon the files restart with the
% current sample, except at the last step, so the last horizon stays shown. The first
% sample is written at once, since gnuplot quits on a missing or empty file.
function [path, horizon] = RealTimeScope(path, horizon, i_, h_, stop_, count_, name, varargin)
  n = round(horizon/h_);
  restart = count_ > 1 && mod(count_ - 1, n) == 0 && !last_step(i_, h_, stop_);
  for k = 1:numel(varargin)
    if (restart)
      f = fopen(sprintf("%sscope.dat_%d", path, k), "w");
    else
      f = fopen(sprintf("%sscope.dat_%d", path, k), "a");
    end
    fprintf(f, "%.15g %.15g\n", i_, varargin{k});
    fclose(f);
  end
end
