% Scope1 block: appends "<time> <u_k>" to the data file <path>scope1.dat_<k> for each input k
% (1 to 3); a double click on the block plots the files with gnuplot.
function path = Scope1(path, i_, h_, stop_, count_, name, varargin)
  for k = 1:numel(varargin)
    f = fopen(sprintf("%sscope1.dat_%d", path, k), "a");
    fprintf(f, "%.15g %.15g\n", i_, varargin{k});
    fclose(f);
  end
end
