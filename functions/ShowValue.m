% ShowValue block: prints g_s|name|value, element (1,1) of the input, at its sample time ts and
% always at the last step. A ts that is not a whole multiple of h_ is set to 1 second.
function [ts, name] = ShowValue(ts, name, i_, h_, stop_, count_, name_, u)
  [ts, hit] = sample_hit(ts, h_, count_);
  if (hit || last_step(i_, h_, stop_))
    printf("g_s|%s|%.10f\n", name, u(1));
    fflush(stdout);
  end
end
