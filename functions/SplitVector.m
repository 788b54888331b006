% SplitVector block: with n outputs, outputs 1..n-1 take elements 1..n-1 of the input and
% the last output takes the rest of the vector.
function varargout = SplitVector(i_, h_, stop_, count_, name, u)
  n = nargout;
  for k = 1:n-1
    varargout{k} = u(k);
  end
  varargout{n} = u(n:end);
end
