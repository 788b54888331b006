% Called once per simulation step by the GoSim script, after all blocks.
% loop_flag: 0 for loop, 1 for loop in real time, 2 while loop, 3 while loop in real time.
% gs0_0 holds the last progress value printed, gs0_1 the tic the run started at.
% The while loop passes the decimals of the sample time and gets the next i_ back.
function [gs0_0, gs0_1, i_] = GoSimCom(gs0_0, gs0_1, i_, h_, stop_, count_, loop_flag, decimals)
  progress = min(100, floor(100*i_/stop_ + 1e-9));
  if (last_step(i_, h_, stop_))
    progress = 100; % the last step, also when stop_ is not on a step
  end
  if (count_ == 1 || progress != gs0_0)
    printf("g_s|g%d\n", progress);
    fflush(stdout);
    gs0_0 = progress;
  end
  if (loop_flag == 1 || loop_flag == 3)
    wait = i_ + h_ - toc(gs0_1);
    if (wait > 0)
      pause(wait);
    end
  end
  if (loop_flag >= 2)
    next = round((i_ + h_)*10^decimals)/10^decimals;
    if (next <= i_)
      next = i_ + h_;
    end
    i_ = next;
  end
end
