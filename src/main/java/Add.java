/*
 * Defines the two-input, one-output "Add" block. The constructor builds and configures its Box,
 * draw_graphics paints a "+" on the box's GC, and copy makes a new Add at another position. It
 * emits no parameters and no pre- or post-loop text, and its dialog and simulation hooks do
 * nothing.
 */
import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Add implements FunctionIdentity,Serializable
{
	/**
	 * Kept fixed so that serialized blocks still read back after the class is recompiled, as long
	 * as the value stays the same.
	 */
	private static final long serialVersionUID = 1234L;

	// Only thing needed to be done is to create this
	// Box class object
	Box box = null;
	
	// ---------------------------------------
	// Constructor 
	public Add
	(
		int x,
		int y,
		Display display_in,
		Shell sh,
		Canvas ca
	)
	{
		// Initialize box object and parameters
		box = new Box
				(
					x,
					y,
					display_in,
					sh,
					ca
				);
		
		// Specify boxes properties
		box.set_number_inputs(2);
		box.set_number_outputs(1);
		box.create_menu();
		box.set_height_and_width(45,45);
		box.set_title("Add");
		box.set_function_type(3);
		box.set_FunctionIdentity(this);
	}
	// ---------------------------------------
	
	public void draw_graphics()
	{	
		// A Font holds an OS resource, so one is made per call and disposed once the text is
		// drawn; repeated redraws then do not pile up handles.
		Font font = new Font(box.display,new FontData( "Arial", 20, SWT.NORMAL ));
		box.gc.setFont(font);
		box.gc.drawText("+" ,
						box.x_start+14,
						box.y_start+7,
						true);
		font.dispose();
	}
	
	public Box get_box()
	{
		return box;
	}
		
	public FunctionIdentity copy
	(
		int x,
		int y,
		Display display_in,
		Shell sh,
		Canvas ca
	)
	{
		return new Add
				(
					x,
					y,
					display_in,
					sh,
					ca
				);
	}	
	
	public String get_function()
	{
		return "Add";
	}
	
	
	public void options()
	{
	}
	
	public void double_click_action()
	{
	}
	
	public String[] get_parameters()
	{
		// An empty array, since this block has no settings to emit.
		String[] parameter_string_vector = {};
		return parameter_string_vector;
	}
	public String get_pre_loop_string()
	{
		return "";
	}
	public String get_post_loop_string()
	{
		return "";
	}
	
	public void sim_start()
	{	
	}
	
	public void sim_update(String input)
	{	
	}
	
	public void sim_stop()
	{
	}
	
	public void end_gosim_stop()
	{
	}
	
	
}
