/*
 * Copies five GoSim settings into a list in a fixed order when constructed: stop time, sample
 * time, colour and two flags. set_program_params writes them back by the same indexes 0 to 4, so
 * both methods must keep that order. Flags are boxed as Boolean because the list holds objects.
 */
import java.io.Serializable;
import java.util.LinkedList;

import org.eclipse.swt.graphics.RGB;

public class Program_params implements Serializable 
{
 private static final long serialVersionUID = 1234L;
 LinkedList param_list = new LinkedList();

 public Program_params()
 {
  param_list.add(GoSim.stop_time);
  param_list.add(GoSim.sample_time);
  param_list.add(GoSim.rgb);
  param_list.add(new Boolean(GoSim.while_flag));
  param_list.add(new Boolean(GoSim.real_time_flag));
 }
 
 public void set_program_params()
 {
  GoSim.stop_time = (String)param_list.get(0);
  GoSim.sample_time = (String)param_list.get(1);
  GoSim.rgb = (RGB)param_list.get(2);
  GoSim.while_flag = ((Boolean)param_list.get(3)).booleanValue();
  GoSim.real_time_flag = ((Boolean)param_list.get(4)).booleanValue();
 }
}
