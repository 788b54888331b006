/*
 * Provides a saturation block: it builds a one-input, one-output Box, draws its icon, and hands
 * the simulation script two limit strings through get_parameters. The limits are edited in a modal
 * dialog. options() first copies the committed limits into the temp fields. Modify listeners then
 * copy each edit into a temp, OK copies the temps into the limits, and Cancel copies the limits
 * back. The limits are stored as the typed text and are never parsed here. The simulation hooks
 * are empty, so the block holds no runtime state of its own.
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

public class Saturation implements FunctionIdentity, Serializable{

	private static final long serialVersionUID = 1234L;
	Box box=null;//grafiskt block
	/**
	 * Kept exactly as typed in the dialog; get_parameters splices them in unparsed, so the default
	 * "0" becomes the parameter "=0;\n".
	 */
	String upper_limit="0";
	String lower_limit="0";
	
	//temporary variables when options are changed
	String upper_limit_temp="0";
	String lower_limit_temp="0";
	
	/**
	 * The box gets one input and one output port and function type 3, and
	 * set_FunctionIdentity(this) links it back so the box can reach this object's methods.
	 */
	public Saturation(int x, int y, Display display_in, Shell sh, Canvas ca){
		box = new Box(x,y,display_in,sh,ca);
		box.set_number_inputs(1);
		box.set_number_outputs(1);
		box.create_menu();
		box.set_height_and_width(45,45);
		box.set_title("Saturation");
		box.set_function_type(3);
		box.set_FunctionIdentity(this);
	}
	
	public void draw_graphics(){
		//rita ut
		//top  line
		box.gc.setLineWidth(2);
		// The top and bottom lines sit inset from the box edges. The third line runs from the
		// bottom line's left part up to the top line's right part, giving a ramp flattened at both
		// limits.
		box.gc.drawLine(box.x_start+8,box.y_start+14,box.x_end-9,box.y_start+14);
		//bottom line
		box.gc.drawLine(box.x_start+8,box.y_end-15,box.x_end-9,box.y_end-15);
		//strecth line
		box.gc.drawLine(box.x_start+16,box.y_end-15,box.x_end-17,box.y_start+14);
	}
	
	public Box get_box(){
		return box;
	}//end get_box()
	
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca){
		return new Saturation(x,y,display_in,sh,ca);
	}
	
	public String get_function(){
		return "Saturation";
	}
	
	//returnerar en String array med inparametrarna
	public String [] get_parameters(){
		// Upper limit comes first, then lower. For example, limits "5" and "-5" give {"=5;\n",
		// "=-5;\n"}.
		return (new String[]{"="+upper_limit+";\n","="+lower_limit+";\n"});
	}//end get_parameters()
	
	//Se kommentaren vid deklaration av metoden i FunctionIdentity
	public String get_pre_loop_string(){
		return "";
	}

	//Se kommentaren vid deklaration av metoden i FunctionIdentity
	public String get_post_loop_string(){
		return "";
	}
	
	public void options(){
		// Closing the dialog from the title bar disposes it without running Cancel, so edits could
		// remain in the temps. Resetting them here makes an OK with no edits commit the current
		// limits.
		upper_limit_temp=upper_limit;
		lower_limit_temp=lower_limit;
		//skapa ett optionsfönster
		final Shell options_shell= new Shell(box.shell,SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
		GridLayout grid_layout = new GridLayout();
		options_shell.setLayout(grid_layout);
		grid_layout.numColumns=2;
		grid_layout.makeColumnsEqualWidth=true;
		
		Label info_label = new Label(options_shell,SWT.NONE);			
		Font font = new Font(box.display,new FontData("Arial", 16, SWT.NORMAL));
		info_label.setFont(font);
		info_label.setText("Limits a signal to an interval.\n\nlower limit <= in <= upper limit\n");
		GridData info_label_grid_data = new GridData();
		info_label_grid_data.horizontalSpan=2;
		info_label.setLayoutData(info_label_grid_data);
		
		Label upper_limit_label = new Label(options_shell,SWT.NONE);
		upper_limit_label.setFont(font);
		upper_limit_label.setText("Upper limit:");
		final Text upper_limit_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		upper_limit_text.setFont(font);
		upper_limit_text.setText(upper_limit);
		upper_limit_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData upper_limit_grid_data = new GridData();
		upper_limit_grid_data.verticalAlignment=SWT.FILL;
		upper_limit_grid_data.horizontalAlignment=SWT.FILL;
		upper_limit_text.setLayoutData(upper_limit_grid_data);
		
		Label lower_limit_label = new Label(options_shell,SWT.NONE);
		lower_limit_label.setFont(font);
		lower_limit_label.setText("Lower limit:");
		final Text lower_limit_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		lower_limit_text.setFont(font);
		lower_limit_text.setText(lower_limit);
		lower_limit_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData lower_limit_grid_data = new GridData();
		lower_limit_grid_data.verticalAlignment=SWT.FILL;
		lower_limit_grid_data.horizontalAlignment=SWT.FILL;
		lower_limit_text.setLayoutData(lower_limit_grid_data);
		
		Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment=SWT.FILL;
		buttonOK_grid_data.horizontalAlignment=SWT.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);
		
		Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		GridData buttonCancel_grid_data = new GridData();
		buttonCancel_grid_data.verticalAlignment=SWT.FILL;
		buttonCancel_grid_data.horizontalAlignment=SWT.FILL;
		buttonCancel.setLayoutData(buttonCancel_grid_data);
		
		// Added after setText, so filling in the initial text does not fire them; the temps change
		// only on user edits.
		upper_limit_text.addListener( SWT.Modify, new Listener () {
			public void handleEvent (Event event){
				upper_limit_temp=upper_limit_text.getText();
			}});
		
		lower_limit_text.addListener( SWT.Modify, new Listener () {
			public void handleEvent (Event event){
				lower_limit_temp=lower_limit_text.getText();
			}});
		
		//när OK-knappen klickas sparar vi textsträngen
		// och stänger ned fönstret
		buttonOK.addListener( SWT.Selection, new Listener () {
			public void handleEvent (Event event){
				// Both limits are committed together from the temps, whether or not their fields
				// were edited.
				upper_limit=upper_limit_temp;
				lower_limit=lower_limit_temp;
				options_shell.dispose();
			}});
		
		//återställ de temporära värdena och stäng fönstret
		buttonCancel.addListener( SWT.Selection, new Listener () {
			public void handleEvent (Event event){
				upper_limit_temp=upper_limit;
				lower_limit_temp=lower_limit;
				options_shell.dispose();
			}});
		
		options_shell.setText("Saturation Options");
		options_shell.pack();
		options_shell.open();
		 // Runs the event loop until OK, Cancel or the title bar disposes the shell, so options()
		 // returns only after the dialog is gone. The font is freed only after that, once no
		 // widget uses it.
		 while (!options_shell.isDisposed ()){
			 if (!box.display.readAndDispatch ()){
				 box.display.sleep ();
			 }
		 }
		 font.dispose();
	}//end options
	
	/**
	 * Double-clicking opens the same dialog as the menu.
	 */
	public void double_click_action(){
		options();
	}//end double_click_function
	
	/**
	 * The block keeps no process or file, so it has nothing to do on start, stop, exit or data
	 * updates.
	 */
	public void sim_start(){}
	public void sim_stop(){}
	public void end_gosim_stop(){}
	public void sim_update(String str){}
}//end Saturation class
