/*
 * Defines a fixed one-input, one-output derivative block that draws "d/dt" in its box. Its options
 * and double-click actions do nothing. Its single parameter entry is "=0;\n", and its simulation
 * hooks are empty.
 */
import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Derivative implements FunctionIdentity, Serializable{
	private static final long serialVersionUID = 1234L;
	Box box = null;

	public Derivative(int x, int y, Display display_in, Shell sh, Canvas ca) {
		box = new Box(x, y, display_in, sh, ca);
		box.set_number_inputs(1);
		box.set_number_outputs(1);
		box.create_menu();
		box.set_height_and_width(45, 45);
		box.set_title("Derivative");
		box.set_function_type(3);
		box.set_FunctionIdentity(this);
	}
	
	public void draw_graphics() {
		// A fresh 12 pt font is created on each paint and disposed right after drawing, so no font
		// handle outlives the call.
		final Font font = new Font(box.display,new FontData("Arial",12,SWT.NORMAL));
		box.gc.setFont(font);
		box.gc.drawText("d/dt",box.x_start+8, box.y_start+14,true);
		font.dispose();
	}
	
	public Box get_box(){
		return box;
	}
	
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca){
		return new Derivative(x, y, display_in, sh, ca);
	}
	
	public String get_function() {
		return "Derivative";
	}
	
	public String[] get_parameters() {
		// A single entry in the shared "=value;\n" form, always zero.
		return new String[]{"=0;\n"};
	}
	
	public String get_pre_loop_string() {
		return "";
	}
	
	public String get_post_loop_string() {
		return "";
	}

	public void options(){
		
	}
	
	public void double_click_action() {
		
	}
	
	public void sim_start() {
		
	}
	
	public void sim_stop() {
		
	}
	
	public void end_gosim_stop() {
		
	}
	
	public void sim_update(String data_line) {
		
	}
}
