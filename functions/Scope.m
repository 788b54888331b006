% Scope block: prints g_s|name|o<time>|p<u1>|q<u2>|... each step, ending with the marker after
% the last signal. In XY mode (xy = 1) the two inputs take the places of time and signal:
% g_s|name|o<u1>|p<u2>|q. Inf and NA are written as Java's Double reads them.
function [n, xy] = Scope(n, xy, i_, h_, stop_, count_, name, varargin)
  if (xy)
    v = [varargin{:}];
  else
    v = [i_ varargin{:}];
  end
  s = ["g_s|" name];
  for k = 1:numel(v)
    s = [s sprintf("|%c%.15g", "o" + k - 1, v(k))];
  end
  s = strrep(strrep([s "|" char("o" + numel(v))], "Inf", "Infinity"), "NA", "NaN");
  printf("%s\n", s);
  fflush(stdout);
end
