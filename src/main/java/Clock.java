/*
 * Defines a block with no inputs and one output that gives the clock value of the main loop, as
 * its dialog explains. draw_graphics draws a clock face with a single hand on the box's GC.
 * options shows a modal, purely informational dialog whose two buttons both just close it. The
 * block emits no parameters or loop text, and its simulation hooks do nothing.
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

public class Clock implements FunctionIdentity,Serializable
{
	private static final long serialVersionUID = 1234L;

	// Only thing needed to be done is to create this
	// Box class object
	Box box = null;
	
	// ---------------------------------------
	// Constructor 
	public Clock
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
		box.set_title("Clock");
		// Function type 1, as for the other blocks without inputs.
		box.set_function_type(1);
		box.set_FunctionIdentity(this);
	}
	// ---------------------------------------

	public void draw_graphics()
	{	
		// The width of 2 applies to both the face and the hand drawn below.
		box.gc.setLineWidth(2);
	
		// Inset by 5 pixels on every side, so a 45 by 45 box gets a 35 by 35 circle starting at
		// offset (5,5).
		box.gc.drawOval
		(
			box.x_start+5,
			box.y_start+5,
			box.width-10,
			box.height-10
		);
			
		// Clock hand from the centre straight up
		box.gc.drawLine
		(
			box.x_start+box.width/2, 		
			box.y_start+box.height/2+1,
			box.x_start+box.width/2, 							
			box.y_start+5 				
		);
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
		// There is no state to carry over, so the copy is just a fresh Clock at the new position.
		return new Clock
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
		return "Clock";
	}
	
	public String[] get_parameters()
	{
		// An empty array, since the block has no settings.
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
	
	public void options()
	{
		// Create the parameter shell
        final Shell options_shell  = new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        
        GridLayout grid_layout = new GridLayout();
        options_shell.setLayout(grid_layout);
        // With two columns, the info label spans both and Ok and Cancel share the row below it.
        grid_layout.numColumns = 2;
        grid_layout.makeColumnsEqualWidth = true;
        
        // The info text
        Label info_label = new Label(options_shell, SWT.NONE);
        // Created before the widgets that use it and disposed only after the dialog's event loop
        // ends.
        Font font = new Font(box.display,new FontData( "Arial", 16, SWT.NORMAL ));
        info_label.setFont(font);
        info_label.setText("Gives the value of the clock\n"
        		          +"in the GoSim main loop.\n");
        GridData info_label_grid_data = new GridData();
        info_label_grid_data.horizontalSpan = 2;
        info_label.setLayoutData(info_label_grid_data); 
        
        // The Ok and Cancel button
        Button buttonOK     = new Button(options_shell, SWT.PUSH);
        buttonOK.setFont(font);
        buttonOK.setText("Ok");
        GridData buttonOK_grid_data = new GridData();
        buttonOK_grid_data.verticalAlignment = SWT.FILL;
        buttonOK_grid_data.horizontalAlignment = SWT.FILL;
        buttonOK.setLayoutData(buttonOK_grid_data);
        
        Button buttonCancel = new Button(options_shell, SWT.PUSH);
        buttonCancel.setFont(font);
        buttonCancel.setText("Cancel");
        // Cancel gets its own GridData with the same fill alignment as Ok.
        buttonCancel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        
        // Listener functions
    	buttonOK.addListener( SWT.Selection ,new Listener() {
    		// Ok changes nothing and closes the dialog exactly as Cancel does.
    		public void handleEvent(Event event) { 
    			options_shell.dispose();}} 
    	);
    		
    	buttonCancel.addListener( SWT.Selection ,new Listener() {
    		public void handleEvent(Event event) {
    			options_shell.dispose();}} 
    	);
    	
    	// Open the paramter shell
    	options_shell.setText("Clock Options");
        options_shell.pack();
        options_shell.open();
        // options() blocks here, dispatching events and sleeping when idle, until either button or
        // the title bar disposes the dialog.
        while(!options_shell.isDisposed())
        {
       	    if(!box.display.readAndDispatch()) box.display.sleep();
        }
        font.dispose();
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
