% SignalGenerator block: the wave of the given type (0..20, the list in its options dialog)
% with amplitude one and the given period.
function [type, period, y] = SignalGenerator(type, period, i_, h_, stop_, count_, name)
  n = i_/period;
  p = max(0, n - floor(n + 1e-9)); % position in the period, 0 to 1
  first = p < 0.5 - 1e-9;          % in the first half of the period
  switch (type)
    case 0  % square wave from -1 to 1
      y = 2*first - 1;
    case 1  % half square wave, high in the first half
      y = double(first);
    case 2  % half square wave, high in the second half
      y = double(!first);
    case 3  % saw tooth from -1 to 1, rising
      y = 2*p - 1;
    case 4  % saw tooth from 0 to 1, rising
      y = p;
    case 5  % half saw tooth, rising in the first half
      y = first*2*p;
    case 6  % half saw tooth, rising in the second half
      y = max(0, 2*p - 1);
    case 7  % saw tooth from 1 to -1, falling
      y = 1 - 2*p;
    case 8  % saw tooth from 1 to 0, falling
      y = 1 - p;
    case 9  % half saw tooth, falling in the first half
      y = max(0, 1 - 2*p);
    case 10 % half saw tooth, falling in the second half
      y = !first*(2 - 2*p);
    case 11 % mixed: from 0.5 rising to 1 in the first half, 0 after
      y = first*(0.5 + p);
    case 12 % mixed: 0, then from 0.5 rising to 1 in the second half
      y = !first*p;
    case 13 % mixed: from 1 falling to 0.5 in the first half, 0 after
      y = first*(1 - p);
    case 14 % mixed: 0, then from 1 falling to 0.5 in the second half
      y = !first*(1.5 - p);
    case 15 % triangle wave from -1 to 1
      y = first*(4*p - 1) + !first*(3 - 4*p);
    case 16 % triangle wave from 0 to 1
      y = first*2*p + !first*(2 - 2*p);
    case 17 % one at the first sample of each period
      y = double(mod(count_ - 1, round(period/h_)) == 0);
    case 18 % one at the last sample of each period
      y = double(mod(count_, round(period/h_)) == 0);
    case 19 % sine wave
      y = sin(2*pi*i_/period);
    case 20 % cosine wave
      y = cos(2*pi*i_/period);
  end
end
