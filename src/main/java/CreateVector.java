/*
 * Provides a diagram block that combines two to five input signals into one output row vector. The
 * constructor sets up its Box with two inputs and one output, and draw_graphics paints two
 * converging lines joining a horizontal line inside that box. The options dialog is reached by
 * double-click. Its OK handler clamps the requested count, disconnects every line, resizes the box
 * and rebuilds its menu. The simulation hooks are empty, and the block supplies no parameters and
 * no loop strings.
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

public class CreateVector implements FunctionIdentity, Serializable{
	private static final long serialVersionUID = 1234L;
	Box box = null;
	/**
	 * Applied input count. It changes only in the OK handler, after being clamped to the range 2
	 * through 5.
	 */
	Integer number_inputs = new Integer(2);
	/**
	 * Pending count edited in the dialog. It holds the last text that parsed as an integer, and it
	 * is reset to the applied count on each opening and on Cancel.
	 */
	Integer number_inputs_temp = new Integer(2);
	
	public CreateVector(int x, int y, Display display_in, Shell sh, Canvas ca) {
		box = new Box(x, y, display_in, sh, ca);
		box.set_number_inputs(2);
		box.set_number_outputs(1);
		box.create_menu();
		box.set_height_and_width(45, 45);
		box.set_title("Create\nVector");
		box.set_function_type(3);
		box.set_FunctionIdentity(this);
	}
	
	public void draw_graphics(){	
		box.gc.setLineWidth(2);
		// Both diagonals start 12 px above and below the vertical centre and meet at x+25. With
		// the default 45-high box, integer division puts the centre at y+22, so they run from y+10
		// and from y+34 to y+22.
		box.gc.drawLine(box.x_start+5, box.y_start+box.height/2-12, box.x_start+25, box.y_start+box.height/2);
		box.gc.drawLine(box.x_start+5, box.y_start+box.height/2+12, box.x_start+25, box.y_start+box.height/2);
		box.gc.drawLine(box.x_start+5, box.y_start+box.height/2, box.x_start+40, box.y_start+box.height/2);
	}
	
	public Box get_box(){
		return box;
	}
	
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca){
		return new CreateVector(x, y, display_in, sh, ca);
	}
	
	public String get_function(){
		return "CreateVector";
	}
	
	public String[] get_parameters(){
		// Empty array, so unlike Gain this block supplies no "=value;\n" entries.
		return new String[] {};
	}
	
	public String get_pre_loop_string() {
		return "";
	}
	
	public String get_post_loop_string() {
		return "";
	}
	
	public void options(){
		// Resets the pending count so that a value typed in an earlier dialog, whether refused or
		// abandoned, does not carry into this opening.
		number_inputs_temp = number_inputs;
		// APPLICATION_MODAL with the block's shell as parent blocks input to the application's
		// other windows until this dialog is disposed.
		final Shell options_shell = new Shell (box.shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		GridLayout grid_layout = new GridLayout();
		options_shell.setLayout(grid_layout);
		grid_layout.numColumns=2;
		grid_layout.makeColumnsEqualWidth = true;
		
		Label info_label = new Label(options_shell, SWT.NONE);
		final Font font = new Font(box.display, new FontData("Arial",16,SWT.NORMAL));
		info_label.setFont(font);
		info_label.setText("Creates a row vector out of the insignals.\nMinimum 2 insignals, maximum 5.\nLonger vectors can be created by\ncombining many of these.\nIf a vector is an inputsignal it will be\ninserted into the vector. This can only\nbe done with row vectors, column vectors\nwill not work.\n");
		GridData info_label_grid_data = new GridData();
		info_label_grid_data.horizontalSpan=2;
		info_label.setLayoutData(info_label_grid_data);
		
		Label number_label = new Label(options_shell, SWT.NONE);
		number_label.setFont(font);
		number_label.setText("Number of insignals:");
			
		final Text number_inputs_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		number_inputs_text.setFont(font);
		number_inputs_text.setText(number_inputs.toString());
		number_inputs_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData number_text_grid_data = new GridData();
		number_text_grid_data.verticalAlignment = SWT.FILL;
		number_text_grid_data.horizontalAlignment = SWT.FILL;
		number_inputs_text.setLayoutData(number_text_grid_data);
				
		final Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment = SWT.FILL;
		buttonOK_grid_data.horizontalAlignment = SWT.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);	
		
		Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
		
		number_inputs_text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				try {
					// new Integer throws NumberFormatException for empty or non-numeric text such
					// as "3a", which disables OK. The pending count then keeps the last value that
					// parsed.
					number_inputs_temp = new Integer(number_inputs_text.getText());
					buttonOK.setEnabled(true);
				}
				catch(Exception e) {
					buttonOK.setEnabled(false);
				}
			}
		});
		
		buttonOK.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				// While any invisible line is attached, the count is left unchanged and only an
				// error is appended to the shared text output. The dialog still closes below.
				if(box.is_invisible_line_connected()) {
					GoSim.text.append("\nError: Can't change number of signals when invisible lines are connected. Please make invisible lines visible before changing number of signals and then make them invisible again.");
				}
				else {
					// Every line is disconnected before the input count changes, whether the count
					// grows or shrinks.
					box.disconnect_all_lines();
					
					// Clamps entries that are out of range: typing 0 or -4 gives 2, and typing 7
					// gives 5.
					if(number_inputs_temp.intValue() < 2) {
						number_inputs_temp = new Integer(2);
					}
					if(number_inputs_temp.intValue() > 5) {
						number_inputs_temp = new Integer(5);
					}
					number_inputs = number_inputs_temp;
					box.uppdatera_area();
					// Up to two inputs keep the 45 by 45 size. Three to five inputs call
					// set_height_and_width(90, 45) instead.
					if(number_inputs.intValue() == 1 || number_inputs.intValue() == 2) {
						box.set_height_and_width(45, 45);
					}
					if(number_inputs.intValue() == 3 || number_inputs.intValue() == 4 || number_inputs.intValue() == 5) {
						box.set_height_and_width(90, 45);
					}
					// The input count and the menu are rebuilt after the resize, and then the area
					// is updated a second time.
					box.set_number_inputs(number_inputs);
					box.create_menu();
					box.uppdatera_area();
				}
				options_shell.dispose();
			}
		});
		
		buttonCancel.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				number_inputs_temp = number_inputs;
				options_shell.dispose();
				
			}
		});
		
		options_shell.setText("Create Vector Options");
		options_shell.pack();
		options_shell.open();
		// Nested event loop. options returns only after OK, Cancel or closing the window disposes
		// the shell. Only then is the font freed, since every widget in the dialog uses it.
		while (!options_shell.isDisposed()) {
			if (!box.display.readAndDispatch()) box.display.sleep();
		}
		font.dispose();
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
