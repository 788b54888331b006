/*
 * Defines a block with no inputs and one output that holds a user-set constant, kept as text. The
 * value is drawn on the box and edited in a modal dialog through a committed/draft pair, constant
 * and constant_temp. get_parameters emits it as an assignment such as "=0.1;\n". options waits in
 * its own event loop until the dialog closes and then redraws the box, whichever way the dialog
 * was closed; double-clicking the box opens the same dialog.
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

public class Constant implements FunctionIdentity,Serializable
{
	private static final long serialVersionUID = 1234L;

	// Only thing needed to be done is to create this
	// Box class object
	Box box = null;
	/**
	 * Committed value as text; it is not parsed here, so whatever is typed reaches the emitted
	 * line unchanged.
	 */
	String constant = "0";
	/**
	 * Draft kept in step with the text field; only Ok copies it into constant.
	 */
	String constant_temp = "0";

	
	// ---------------------------------------
	// Constructor 
	public Constant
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
		box.set_number_inputs(0);
		box.set_number_outputs(1);
		box.create_menu();
		box.set_height_and_width(45,45);
		box.set_title("Constant");
		box.set_function_type(1);
		box.set_FunctionIdentity(this);
	}
	// ---------------------------------------

	public void draw_graphics()
	{	
		// Draw the constant value, split over two lines or replaced by "C" when long
		if(constant.length()<=4)
		{
			// Up to four characters fit on one line, so "0" or "0.1" is drawn once at y_start+14;
			// an empty value draws nothing visible.
			Font font = new Font(box.display,new FontData( "Arial", 12, SWT.NORMAL ));
			box.gc.setFont(font);
			box.gc.drawText(constant ,
							box.x_start+4,
							box.y_start+14,
							true);
			font.dispose();
		}
		else
		if(constant.length()<=8)
		{
			Font font = new Font(box.display,new FontData( "Arial", 12, SWT.NORMAL ));
			box.gc.setFont(font);
			// Five to eight characters are split after the fourth, so "0.123456" shows "0.12"
			// above "3456".
			box.gc.drawText(constant.substring(0, 4)+"\n"+constant.substring(4, constant.length()) ,
							box.x_start+4,
							box.y_start+6,
							true);
			font.dispose();
		}
		else
		if(constant.length()>8)
		{
			// Nine or more characters do not fit, so a larger "C" is drawn in place of the value.
			Font font = new Font(box.display,new FontData( "Arial", 20, SWT.NORMAL ));
			box.gc.setFont(font);
			box.gc.drawText("C" ,
							box.x_start+12,
							box.y_start+8,
							true);
			font.dispose();
		}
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
		// A fresh Constant at the new position, starting again from "0" rather than from this
		// block's value.
		return new Constant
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
		return "Constant";
	}
	
	public String[] get_parameters()
	{
		String[] parameter_string_vector = new String[1];
		// For example, a constant of "2.5" gives "=2.5;\n".
		parameter_string_vector[0]= "="+constant+";\n";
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
	
	public void options()
	{
		// The dialog starts from the committed value it shows, also after a close from the title bar
		constant_temp = constant;
		// Create the parameter shell
        final Shell options_shell  = new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        
        GridLayout grid_layout = new GridLayout();
        options_shell.setLayout(grid_layout);
        grid_layout.numColumns = 2;
        grid_layout.makeColumnsEqualWidth = true;
        
        
        // The constant label and modification text box
        Label label = new Label(options_shell, SWT.NONE);
        Font font = new Font(box.display,new FontData( "Arial", 16, SWT.NORMAL ));
        label.setFont(font);
        label.setText("Constant value, ex. 0.1");
        final Text constant_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
        constant_text.setFont(font);
        constant_text.setText(constant);
        constant_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
        GridData text_grid_data = new GridData();
        text_grid_data.verticalAlignment = SWT.FILL;
        text_grid_data.horizontalAlignment = SWT.FILL;
        // Lets the field's column take spare width when the dialog is wider than its packed size.
        text_grid_data.grabExcessHorizontalSpace = true;
        constant_text.setLayoutData(text_grid_data);
        
        // The Ok and Cancel button
        Button buttonOK     = new Button(options_shell, SWT.PUSH);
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
        buttonCancel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        // Listener functions
        constant_text.addListener( SWT.Modify ,new Listener() {
    		public void handleEvent(Event event) { 
    			 // Runs on every edit, so the draft always matches the field while the dialog is
    			 // open.
    			 constant_temp =  constant_text.getText();
    		}} 
    	);
        
    	buttonOK.addListener( SWT.Selection ,new Listener() {
    		public void handleEvent(Event event) { 
    			// Ok only commits the value; the box is redrawn after the event loop instead.
    			constant = constant_temp;
    			options_shell.dispose();
    			}} 
    	);
    		
    	buttonCancel.addListener( SWT.Selection ,new Listener() {
    		public void handleEvent(Event event) {
    			// Cancel resets the draft and leaves constant untouched.
    			constant_temp = constant;
    			options_shell.dispose();}} 
    	);
    	
        // Open the paramter shell
    	options_shell.setText("Constant Options");
        options_shell.pack();
        options_shell.open();
        // options() does not return until Ok, Cancel or the title bar disposes the dialog.
        while(!options_shell.isDisposed())
        {
       	    if(!box.display.readAndDispatch()) box.display.sleep();
        }
        // Freed only now, after every widget using it has been disposed along with the dialog.
        font.dispose();
        
        // Update the area after options
    	box.uppdatera_area();
	}
	
	public void double_click_action()
	{
		// Use to do same as options
		options();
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
