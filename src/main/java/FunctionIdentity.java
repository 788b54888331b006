/*
 * Declares the contract that blocks such as Gain, Derivative, CreateVector and GoSimControl
 * implement. It covers access to the block's Box, painting, copying at a new position, the
 * function name, parameter and loop strings, the options dialog and the simulation hooks.
 */
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public interface FunctionIdentity {
	public void draw_graphics();
	public Box get_box();
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca);
	public String get_function();
	public String[] get_parameters();
	public String get_pre_loop_string();
	public String get_post_loop_string();
	public void options();
	public void double_click_action();
	public void sim_start();
	public void sim_stop();
	public void end_gosim_stop();
	public void sim_update(String data_line);
}
