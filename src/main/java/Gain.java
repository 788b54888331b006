/*
 * Provides a one-input, one-output gain block whose constant is kept as a string. draw_graphics
 * renders that string inside the box, and get_parameters hands it out as "=value;\n". options lets
 * the user edit the constant in a modal dialog, which applies the text on OK and keeps the old
 * value on Cancel. The box area is updated after the dialog closes, whichever button closed it.
 */
import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class Gain implements FunctionIdentity, Serializable{
	private static final long serialVersionUID = 1234L;
	Box box = null;
	/**
	 * Applied constant, stored exactly as typed with no numeric check. It feeds both the drawing
	 * and the parameter string.
	 */
	String gain_constant = "1";
	/**
	 * Pending text from the dialog. Only the OK handler copies it into gain_constant.
	 */
	String gain_constant_temp = "1";
	
	public Gain(int x, int y, Display display_in, Shell sh, Canvas ca) {
		box = new Box(x, y, display_in, sh, ca);
		box.set_number_inputs(1);
		box.set_number_outputs(1);
		box.create_menu();
		box.set_height_and_width(45, 45);
		box.set_title("Gain");
		box.set_function_type(3);
		box.set_FunctionIdentity(this);
	}
	
	public void draw_graphics(){
		// Layout is chosen by length. "0.1" fits on one line. "0.12345" (7 characters) is split
		// after four into "0.12" and "345", starting higher at y+6. Anything over eight characters
		// is replaced by a 20 pt "G".
		if(gain_constant.length() <= 4) {
			final Font font = new Font(box.display,new FontData("Arial",12,SWT.NORMAL));
			box.gc.setFont(font);
			box.gc.drawText(gain_constant, box.x_start+4, box.y_start+14, true);
			font.dispose();
		}
		else if(gain_constant.length() <= 8) {
			final Font font = new Font(box.display,new FontData("Arial",12,SWT.NORMAL));
			box.gc.setFont(font);
			box.gc.drawText(gain_constant.substring(0,4)+"\n"+gain_constant.substring(4, gain_constant.length()), box.x_start+4, box.y_start+6, true);
			font.dispose();
		}
		else if(gain_constant.length() > 8) {
			final Font font = new Font(box.display,new FontData("Arial",20,SWT.NORMAL));
			box.gc.setFont(font);
			box.gc.drawText("G", box.x_start+12, box.y_start+8, true);
			font.dispose();
		}
	}
	
	public Box get_box(){
		return box;
	}
	
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca){
		return new Gain(x, y, display_in, sh, ca);
	}
	
	public String get_function() {
		return "Gain";
	}
	
	public String[] get_parameters() {
		// With gain_constant "0.1" this yields the single entry "=0.1;\n".
		return new String[]{"="+gain_constant+";\n"};
	}
	
	public String get_pre_loop_string() {
		return "";
	}
	
	public String get_post_loop_string() {
		return "";
	}

	public void options(){
		// Starts the pending value from the applied one, so pressing OK without edits keeps the
		// constant unchanged.
		gain_constant_temp = gain_constant;
		final Shell options_shell = new Shell (box.shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		GridLayout grid_layout = new GridLayout();
		options_shell.setLayout(grid_layout);
		grid_layout.numColumns=2;
		grid_layout.makeColumnsEqualWidth = true;
		
		Label label = new Label(options_shell, SWT.NONE);
		final Font font = new Font(box.display, new FontData("Arial",16,SWT.NORMAL));
		label.setFont(font);
		label.setText("Gain value, ex. 0.1");
		
		final Text gain_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		gain_text.setFont(font);
		gain_text.setText(gain_constant);
		gain_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData text_grid_data = new GridData();
		text_grid_data.verticalAlignment = SWT.FILL;
		text_grid_data.horizontalAlignment = SWT.FILL;
		text_grid_data.grabExcessHorizontalSpace = true;
		gain_text.setLayoutData(text_grid_data);
		
		Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment = SWT.FILL;
		buttonOK_grid_data.horizontalAlignment = SWT.FILL;
		buttonOK_grid_data.grabExcessHorizontalSpace = true;
		buttonOK.setLayoutData(buttonOK_grid_data);	
		
		Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
		
		gain_text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				// Every keystroke overwrites the pending text without validation, so an empty
				// field applied with OK makes the constant "" and the parameter "=;\n".
				gain_constant_temp = gain_text.getText();
			}
		});
						
		buttonOK.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				gain_constant = gain_constant_temp;
				options_shell.dispose();
			}
		});
		
		buttonCancel.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				gain_constant_temp = gain_constant;
				options_shell.dispose();
			}
		});
		
		options_shell.setText("Gain Options");
		options_shell.pack();
		options_shell.open();
		// Blocks here until OK, Cancel or closing the window disposes the shell. The font used by
		// the widgets is freed only afterwards.
		while (!options_shell.isDisposed()) {
			if (!box.display.readAndDispatch()) box.display.sleep();
		}
		font.dispose();
		// Runs after every way of closing, including Cancel, so the area update always follows the
		// dialog.
		box.uppdatera_area();
	}
	
	public void double_click_action() {
		options();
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
