/*
 * Defines a block with no inputs and one output, parameterised as A*cos(k*x+phi), with A, k and
 * phi kept as text. The box shows "COS", and get_parameters emits the three values as assignments
 * in the fixed order A, k, phi. options edits all three in one modal dialog through
 * committed/draft pairs: each field's Modify listener updates only its draft, Ok commits all three
 * drafts at once, and Cancel resets them. The method blocks in its own event loop until the dialog
 * is disposed, and double-clicking the box opens the same dialog.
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

public class Cosine implements FunctionIdentity,Serializable
{
	private static final long serialVersionUID = 1234L;


	// Only thing needed to be done is to create this
	// Box class object
	Box box = null;
	
	/**
	 * Committed amplitude, wave number and phase, stored as entered; they are not checked or
	 * parsed here.
	 */
	String A = "1";
	String k = "1";
	String phi = "0";
	/**
	 * Drafts written by the dialog fields; they reach A, k and phi only through Ok.
	 */
	String A_temp = "1";
	String k_temp = "1";
	String phi_temp = "0";
	
	// ---------------------------------------
	// Constructor 
	public Cosine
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
		box.set_title("Cosine");
		box.set_function_type(1);
		box.set_FunctionIdentity(this);
	}
	// ---------------------------------------

	
	public void draw_graphics()
	{	
		// Draw the string "COS" so that it covers part of the box
		Font font = new Font(box.display,new FontData( "Arial", 12, SWT.NORMAL ));
		box.gc.setFont(font);
		box.gc.drawText("COS" ,
						box.x_start+4,
						box.y_start+14,
						true);
		// Disposed right after drawing, because a new font is made on every redraw.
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
		// The copy starts from the defaults 1, 1 and 0, not from this block's current values.
		return new Cosine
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
		return "Cosine";
	}
	
	public String[] get_parameters()
	{
		// The three entries are in the order A, k, phi; for example A "2", k "3" and phi "0.5"
		// give "=2;\n", "=3;\n" and "=0.5;\n".
		String[] parameter_string_vector = new String[3];
		parameter_string_vector[0]="="+A+";\n";
		parameter_string_vector[1]="="+k+";\n";
		parameter_string_vector[2]="="+phi+";\n";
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
		// The dialog starts from the committed values it shows, also after a close from the title bar
		A_temp = A;
		k_temp = k;
		phi_temp = phi;
		// Create the parameter shell
        final Shell options_shell  = new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        
        GridLayout grid_layout = new GridLayout();
        options_shell.setLayout(grid_layout);
        grid_layout.numColumns = 2;
        // With two columns, the info label spans both, each parameter gets a label-and-field row,
        // and Ok and Cancel share the last row.
        grid_layout.makeColumnsEqualWidth = true;
        

        // The info text
        Label info_label = new Label(options_shell, SWT.NONE);
        Font font = new Font(box.display,new FontData( "Arial", 16, SWT.NORMAL ));
        info_label.setFont(font);
        // The trailing spaces widen the spanning label, and pack() sizes the dialog to fit it.
        info_label.setText("A*cos(k*x+phi)                       ");
        GridData info_label_grid_data = new GridData();
        info_label_grid_data.horizontalSpan = 2;
        info_label.setLayoutData(info_label_grid_data);
        
        // The first parameter value
        Label label = new Label(options_shell, SWT.NONE);
        label.setFont(font);
        label.setText("A:");
        final Text A_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
        A_text.setFont(font);
        A_text.setText(A);
        A_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
        GridData text_grid_data1 = new GridData();
        text_grid_data1.verticalAlignment = SWT.FILL;
        text_grid_data1.horizontalAlignment = SWT.FILL;
        A_text.setLayoutData(text_grid_data1);
        
        // The second parameter value
        Label label2 = new Label(options_shell, SWT.NONE);
        label2.setFont(font);
        label2.setText("k:");
        final Text k_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
        k_text.setFont(font);
        k_text.setText(k);
        k_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
        GridData text_grid_data2 = new GridData();
        text_grid_data2.verticalAlignment = SWT.FILL;
        text_grid_data2.horizontalAlignment = SWT.FILL;
        k_text.setLayoutData(text_grid_data2);
        
        // The third parameter value
        Label label3 = new Label(options_shell, SWT.NONE);
        label3.setFont(font);
        label3.setText("phi:");
        final Text phi_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
        phi_text.setFont(font);
        phi_text.setText(phi);
        phi_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
        // The phi field gets a GridData of its own with the k field's fill alignment.
        phi_text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
 
        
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
        A_text.addListener( SWT.Modify ,new Listener() {
    		public void handleEvent(Event event) { 
    			// Each Modify listener updates only its own draft, so editing k leaves A_temp and
    			// phi_temp as they were.
    			A_temp = A_text.getText();}} 
    	);
        k_text.addListener( SWT.Modify ,new Listener() {
    		public void handleEvent(Event event) { 
    			k_temp = k_text.getText();}} 
    	);
        phi_text.addListener( SWT.Modify ,new Listener() {
    		public void handleEvent(Event event) { 
    			phi_temp = phi_text.getText();}} 
    	);

    	buttonOK.addListener( SWT.Selection ,new Listener() {
    		public void handleEvent(Event event) { 
    			// All three drafts are committed together; any field left unedited still holds the
    			// value copied in at the start of options().
    			A    = A_temp;
    			k    = k_temp;
    			phi    = phi_temp;
    			options_shell.dispose();}} 
    	);
    		
    	buttonCancel.addListener( SWT.Selection ,new Listener() {
    		public void handleEvent(Event event) {
       			// Cancel discards the drafts and leaves the committed values as they were.
       			A_temp = A;
       			k_temp = k;
       			phi_temp = phi;
    			options_shell.dispose();}} 
    	);
    	
        // Open the paramter shell
    	options_shell.setText("Cosine Options");
        options_shell.pack();
        options_shell.open();
        // options() returns only after the dialog is disposed; readAndDispatch returns false when
        // no event is pending, and the thread then sleeps.
        while(!options_shell.isDisposed())
        {
       	    if(!box.display.readAndDispatch()) box.display.sleep();
        }
        // Freed only after the loop, so the font outlives every widget that used it.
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
