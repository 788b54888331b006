% RealTimeConstant block: outputs its value c. When the options window has written a new value
% to the file at path, the value is read and the file deleted, so the window can write the next.
function [c, path, y] = RealTimeConstant(c, path, i_, h_, stop_, count_, name)
  [info, err] = stat(path);
  if (err == 0 && info.size > 0)
    c = str2double(fileread(path));
    delete(path);
  end
  y = c;
end
