% SignalThrough block: each output is the input at the same port.
function varargout = SignalThrough(i_, h_, stop_, count_, name, varargin)
  varargout = varargin;
end
