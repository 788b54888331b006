% ShowValue block: prints g_s|name|value, element (1,1) of the input, at its sample time ts and
% always at the last step. A ts that is not a whole multiple of h_ is set to 1 second.
function [ts, name] = ShowValue(ts, name, i_, h_, stop_, count_, name_, u)
  n = ts/h_;
  if (abs(n - round(n)) > 1e-9*max(1, n) || round(n) < 1)
    ts = 1;
    n = ts/h_;
  end
  if (mod(count_ - 1, round(n)) == 0 || i_ + h_ > stop_ + h_*1e-6)
    printf("g_s|%s|%.10f\n", name, u(1));
    fflush(stdout);
  end
end
