% CreateVector block: joins its inputs, top port first, into one row vector.
function y = CreateVector(i_, h_, stop_, count_, name, varargin)
  y = [varargin{:}];
end
