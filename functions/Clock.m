% Clock block: outputs the time of the main loop.
function y = Clock(i_, h_, stop_, count_, name)
  y = i_;
end
