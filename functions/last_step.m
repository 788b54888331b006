% True on the last step of the main loop, also when stop_ does not fall on a step.
function last = last_step(i_, h_, stop_)
  last = i_ + h_ > stop_ + h_*1e-6;
end
