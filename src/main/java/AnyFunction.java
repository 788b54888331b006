/*
 * Defines a one-input, one-output block that applies a user-entered expression of x. The
 * expression is drawn on the box, edited in a modal dialog, and emitted by get_parameters as an
 * anonymous function in the @(x) form. The dialog works on a committed/draft pair, function and
 * function_temp: edits update only the draft, Ok copies it into function and redraws the box, and
 * Cancel resets the draft. options blocks in its own event loop until the dialog is disposed, and
 * double-clicking the box opens the same dialog.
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

public class AnyFunction implements FunctionIdentity,Serializable
{
	private static final long serialVersionUID = 1234L;

	// Only thing needed to be done is to create this
	// Box class object
	Box box = null;
	
	/**
	 * Committed expression, both drawn and emitted; the default "x+0*x^3" is seven characters
	 * long, so it is drawn split over two lines.
	 */
	String function = "x+0*x^3";
	/**
	 * Draft text written by the dialog's Modify listener; only Ok moves it into function.
	 */
	String function_temp = "x+0*x^3";

	
	// ---------------------------------------
	// Constructor 
	public AnyFunction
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
		box.set_number_inputs(1);
		box.set_number_outputs(1);
		box.create_menu();
		box.set_height_and_width(45,45);
		box.set_title("Any Function");
		box.set_function_type(3);
		box.set_FunctionIdentity(this);
	}
	// ---------------------------------------

	public void draw_graphics()
	{	
		// Draw the function text, split over two lines or replaced by "f(x)" when long
		if(function.length()<=4)
		{
			Font font = new Font(box.display,new FontData( "Arial", 12, SWT.NORMAL ));
			box.gc.setFont(font);
			box.gc.drawText(function ,
							box.x_start+4,
							box.y_start+14,
							true);
			font.dispose();
		}
		else
		if(function.length()<=8)
		{
			Font font = new Font(box.display,new FontData( "Arial", 12, SWT.NORMAL ));
			box.gc.setFont(font);
			// For five to eight characters, the first four go on the top line and the rest below,
			// so "x+0*x^3" becomes "x+0*" over "x^3"; the text starts higher, at y_start+6, so
			// both lines fit.
			box.gc.drawText(function.substring(0, 4)+"\n"+function.substring(4, function.length()) ,
							box.x_start+4,
							box.y_start+6,
							true);
			font.dispose();
		}
		else
		if(function.length()>8)
		{
			Font font = new Font(box.display,new FontData( "Arial", 16, SWT.NORMAL ));
			box.gc.setFont(font);
			box.gc.drawText("f(x)" ,
							box.x_start+7,
							box.y_start+9,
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
		// The copy gets a fresh Box at the new position and starts from the default expression,
		// not from this block's current one.
		return new AnyFunction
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
		return "AnyFunction";
	}
	public String[] get_parameters()
	{
		String[] parameter_string_vector = new String[1];
		// The single "$" in the template is replaced literally by the expression, so "sin(x)"
		// yields "=@(x) sin(x);\n".
		parameter_string_vector[0]="=@(x) $;\n".replace("$",function);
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
		// Starts the draft from the committed value, so edits left over from a dialog closed by
		// its title bar are dropped.
		function_temp = function;
		// Create the parameter shell
        final Shell options_shell  = new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        
        GridLayout grid_layout = new GridLayout();
        options_shell.setLayout(grid_layout);
        // This is set after setLayout but still takes effect, because the layout is only computed
        // when the shell is packed.
        grid_layout.numColumns = 2;
        grid_layout.makeColumnsEqualWidth = true;
        
        // The info text
        Label info_label = new Label(options_shell, SWT.NONE);
        Font font = new Font(box.display,new FontData( "Arial", 16, SWT.NORMAL ));
        info_label.setFont(font);
        info_label.setText("Calculate any function, use Matlab syntax.\n"
        		          +"\n"
        		          +"E.g. 3*x , sin(x) , e^x , 3*x^4/(5+x) , etc.\n"
        		          +"where x is the in value.\n");
        GridData info_label_grid_data = new GridData();
        info_label_grid_data.horizontalSpan = 2;
        info_label.setLayoutData(info_label_grid_data); 
        
        // The function/expression label and modification text box
        Label label = new Label(options_shell, SWT.NONE);
        label.setFont(font);
        label.setText("Function:");
        final Text function_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
        function_text.setFont(font);
        function_text.setText(function);
        function_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
        GridData text_grid_data1 = new GridData();
        text_grid_data1.verticalAlignment = SWT.FILL;
        text_grid_data1.horizontalAlignment = SWT.FILL;
        function_text.setLayoutData(text_grid_data1);
        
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
        buttonCancel.setLayoutData(buttonOK_grid_data);
        
        // Listener functions
        function_text.addListener( SWT.Modify ,new Listener() {
    		public void handleEvent(Event event) { 
    			function_temp = function_text.getText();
    		}} 
    	);
        
    	buttonOK.addListener( SWT.Selection ,new Listener() {
    		public void handleEvent(Event event) { 
    			function    = function_temp;
    			// The expression has just changed, so the box is redrawn before the dialog closes;
    			// Cancel triggers no redraw.
    			box.uppdatera_area();
    			options_shell.dispose();}} 
    	);
    		
    	buttonCancel.addListener( SWT.Selection ,new Listener() {
    		public void handleEvent(Event event) {
       			function_temp = function;
    			options_shell.dispose();}} 
    	);
    	
        // Open the paramter shell
    	options_shell.setText("Any Function Options");
        options_shell.pack();
        options_shell.open();
        // Nested event loop: options() does not return until Ok, Cancel or the title bar disposes
        // the dialog, and it sleeps whenever no event is pending.
        while(!options_shell.isDisposed())
        {
       	    if(!box.display.readAndDispatch()) box.display.sleep();
        }
        // Disposed only after the loop, because the labels, the text field and the buttons used
        // this font until the dialog was gone.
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
