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

/**
 * A block with one input and one output that hands out its numerator, denominator and solver
 * choice as parameter strings. The fields are stored as typed and are not parsed here. sim_update
 * ignores every message, so this block writes nothing to the console.
 */
public class TransferFunction implements FunctionIdentity, Serializable
{	
	//Serial number for serializable. 
	private static final long serialVersionUID = 1234L;
	
	//The Box for this function
	Box box 				= null;
	//Parameters as string, can be any syntax.
	String numerator 				= "[1]";
	/**
	 * Under the coefficient syntax shown in options, the defaults [1] over [1] give T(s)=1.
	 */
	String denominator 				= "[1]";
	/**
	 * "3" is the entry the options text lists as Euler backward. Values other than 1 to 5 are not
	 * rejected here.
	 */
	String solver_method           = "3";
	
	//Used as temp when canceling in options
	String numerator_temp       = "[1]";
	/**
	 * The temps start equal to the stored values, so pressing OK without any edits keeps the
	 * current parameters.
	 */
	String denominator_temp       = "[1]";
	String solver_method_temp     = "3";
	
	/**
	* Constructor for this function.
    *
    * @param x The x-position for new block in Canvas.
    * @param y The y-position for new block in Canvas.
    * @param display_in SWT display to draw in.
    * @param sh The shell this block should paint in.
    * @param ca The canvas this block should paint in.
    */
	public TransferFunction(int x, int y, Display display_in, Shell sh, Canvas ca)
	{
		//Create a Box for this Function
		box = new Box(x, y, display_in, sh, ca);
		box.set_number_inputs(1);
		box.set_number_outputs(1);
		box.create_menu();
		box.set_height_and_width(45, 45);
		// The newline splits the title over two lines.
		box.set_title("Transfer\nfunction");
		box.set_function_type(3);
		//Tell Box about all code and gui elements specific to this function.
		box.set_FunctionIdentity(this);
	}
	
	/**
    * Draw all this blocks particular graphics. Type etc.
    */
	public void draw_graphics()
	{
		// The font is disposed straight after drawing, so every redraw creates and frees its own
		// font resource.
		Font font = new Font(box.display,new FontData("Arial", 16, SWT.NORMAL));
		box.gc.setFont(font);
		box.gc.drawText("T(s)",(box.x_start+4),(box.y_start+9),true);
		font.dispose();
	}
	
	/**
    * Get the Box associated with this function.
    * 
    * @return The Box for this function.
    */
	public Box get_box()
    {
    	return box;
    }
	
	/**
	* Get a new instance of this function.
	* 
	* @param x The x-position for new block in Canvas.
    * @param y The y-position for new block in Canvas.
    * @param display_in SWT display to draw in.
    * @param sh The shell this block should paint in.
    * @param ca The canvas this block should paint in.
	* 
	* @return A new instance of this function.
	*/
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca)
    {
		// The new block starts with the defaults [1], [1] and "3"; the settings of this block are
		// not carried over.
		return new TransferFunction(x,y,display_in, sh, ca);
    }
	
	/**
	* Get the name of the function.
	* 
	* @return The name of the function.
	*/
	public String get_function()
    {
		return "TransferFunction";
    }
	
	/**
	* Get all parameters for initiating this function.
	* 
	* @return All parameters for the function in a string array, one parameter per row.
	*/
	public String[] get_parameters()
	{
		// The order is fixed: numerator, denominator, solver method, then five entries that are
		// always "=0;\n" and cannot be edited. Text is inserted verbatim, so numerator "[1 2]"
		// gives "=[1 2];\n". If an entry is added or removed, the array size and the number other
		// classes expect must change together.
		String[] para = new String[8];//Must tell other classes how many parameters, if its 2 then say 2.
		int i = 0;//counter 
		para[i]  = "=" + numerator+";\n";i++;
		para[i]  = "=" + denominator+";\n";i++;
		para[i]  = "=" + solver_method+";\n";i++;
		para[i]  = "=0;\n";i++;
		para[i]  = "=0;\n";i++;
		para[i]  = "=0;\n";i++;
		para[i]  = "=0;\n";i++;
		para[i]  = "=0;\n";i++;
		return para;
	}
	
	/**
	* Get a Matlab string containing this blocks initial operation as in constructor. Should be empty string if not used.
	* This is so options can be changed and initialized.
	* 
	* @return A Matlab line to execute at constructor. 
	*/
	public String get_pre_loop_string()
    	{
        	return "";
    	}
	
	/**
	* Get a Matlab string to execute when simulation ends. Should be empty string if not used.
	* 
	* @return A Matlab line to execute when simulation ends. 
	*/
	public String get_post_loop_string()
    	{
        	return "";
    	}
	
	/**
	* Actions when double clicking on this block.
    */			
	public void options()
    {
		numerator_temp = numerator;
		denominator_temp = denominator;
		solver_method_temp = solver_method;
		//Create new shell in the main window of GoSim, with fontsize 16 for all 
		//interaction and global API. Must use final for local listeners to read text etc.
		final Shell options_shell=new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout grid_layout=new GridLayout();
		options_shell.setLayout(grid_layout);
		grid_layout.numColumns = 2;
		// The columns are left unequal so the short labels do not take half the width beside the
		// input fields.
		grid_layout.makeColumnsEqualWidth = false;

		//Label for each text input
		Label label;
		//Add text description of this window
		final Label info_label = new Label(options_shell, SWT.NONE);
		Font font = new Font(box.display,new FontData("Arial", 16, SWT.NORMAL));
		info_label.setFont(font);
		info_label.setText("Creates a transfer function. Syntax is [a b c d]\n" +
				"Degree numerator <= degree denominator.\n"+
				"The numerator and denominator field represent the coefficients\n" +
				"of the transfer function with the largest s^n first, don't\n" +
				"forget the zeros.\n" +
				"If the polynom is: as^4+bs^3+cs^2+ds+e, you fill in: [a b c d e]\n\n" +
				"An integrator (1/s) becomes:\n" +
				"Numerator: [1]\n" +
				"Denominator: [1 0]\n\n" +
				"(s+2)/(s^2+3s-5) becomes:\n" +
				"Numerator: [1 2]\n" +
				"Denominator: [1 3 -5]\n");
		GridData info_label_grid_data = new GridData();
		info_label_grid_data.horizontalSpan=2;
		info_label.setLayoutData(info_label_grid_data);
		
		//Text input label for each text input
		label = new Label(options_shell, SWT.NONE);
		label.setFont(font);
		label.setText("Numerator");
		//Create a text input. Use final to make it available for local listener.
		final Text numerator_text = new Text(options_shell, SWT.SINGLE|SWT.BORDER);
		numerator_text.setFont(font);	
		// The field is filled before the Modify listener is attached, so this first text does not
		// write numerator_temp.
		numerator_text.setText(numerator);
		numerator_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY ));
		GridData text_grid_data =new GridData();
		text_grid_data.verticalAlignment=GridData.FILL;
		text_grid_data.horizontalAlignment=GridData.FILL;
		numerator_text.setLayoutData(text_grid_data);
		
		//Label for each text input
		Label label3;
		label3 = new Label(options_shell, SWT.NONE);
		label3.setFont(font);
		label3.setText("Denominator");
		//Create a text input. Use final to make it available for local listener.
		final Text denominator_text = new Text(options_shell, SWT.SINGLE|SWT.BORDER);
		denominator_text.setFont(font);	
		denominator_text.setText(denominator);
		denominator_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY ));
		GridData text_grid_data1 =new GridData();
		text_grid_data1.verticalAlignment=GridData.FILL;
		text_grid_data1.horizontalAlignment=GridData.FILL;
		denominator_text.setLayoutData(text_grid_data1);
		
		Label label4;
		label4 = new Label(options_shell, SWT.NONE);
		label4.setFont(font);
		label4.setText("\nChoose solver method:\n" +
				       "1 = ZOH                       4 = Tustin's method\n" +
				       "2 = Euler forward         5 = Ode45 (continous) (slow!)\n" +
				       "3 = Euler backward\n\n" +
				       "Euler backward is the best method and is recommended.\n" +
				       "Ode45 calculates many points between sampels and is slow.\n" +
				       "The sample time greatly affects the behaviour of different\n"+
				       "methods.");
		GridData text_grid_data4 =new GridData();
		// The solver description spans both columns, so its input field below it also spans two
		// columns and sits on its own row.
		text_grid_data4.horizontalSpan=2;
		label4.setLayoutData(text_grid_data4);
		
		//Create a text input. Use final to make it available for local listener.
		final Text solver_method_text = new Text(options_shell, SWT.SINGLE|SWT.BORDER);
		solver_method_text.setFont(font);	
		solver_method_text.setText(solver_method);
		solver_method_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY ));
		GridData text_grid_data2 =new GridData();
		text_grid_data2.verticalAlignment=GridData.FILL;
		text_grid_data2.horizontalAlignment=GridData.FILL;
		text_grid_data2.horizontalSpan=2;
		solver_method_text.setLayoutData(text_grid_data2);
		
		//Add Ok button
		Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);	
		buttonOK.setText ("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment=GridData.FILL;
		buttonOK_grid_data.horizontalAlignment=GridData.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);
		//Add Cancel button
		Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);	
		buttonCancel.setText ("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
		
		//Add listeners to each button and listener that updates stored values for every text
		//Add listeners to all user input text boxes. This way the variable holding the users
		//choice for each text box will be up to date EVEN IF THE USER CLICKS CANCEL BUTTON,
		//but since the OK and CANCEL button copies ONLY the *_temp to actual variables it 
		//will work.
		numerator_text.addListener (SWT.Modify, new Listener() {
			public void handleEvent (Event event) {
				// Each field writes only its own temp copy. The real values change only when OK is
				// pressed, and all three change together.
				numerator_temp    = numerator_text.getText();
			}
		});
		denominator_text.addListener (SWT.Modify, new Listener() {
			public void handleEvent (Event event) {
				denominator_temp    = denominator_text.getText();
			}
		});
		solver_method_text.addListener (SWT.Modify, new Listener() {
			public void handleEvent (Event event) {
				solver_method_temp    = solver_method_text.getText();
			}
		});
		
		buttonOK.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				// All three temps are committed at once without checking. An empty or malformed
				// field is stored as it is.
				numerator    = numerator_temp;
				denominator    = denominator_temp;
				solver_method    = solver_method_temp;
				options_shell.dispose();
			}
		});
		
		buttonCancel.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				//If user presses cancel then restore stored value to show that no change is made
				//if not pressed it will not matter, so this will ALWAYS be done.
				numerator_temp    = numerator;
				denominator_temp    = denominator;
				solver_method_temp    = solver_method;
				options_shell.dispose();
			}
		});
		
		//The shell is done so open it, pack it and run it in.
		options_shell.setText("Transfer Function Options");
		options_shell.pack();
		options_shell.open();
		// This is a nested event loop, so options() returns only after the shell is disposed.
		// Until then the modal style blocks input to the parent shell.
		while (!options_shell.isDisposed()) 
		{
			if (!box.display.readAndDispatch()) box.display.sleep();
		}
		font.dispose();
    }//end options()
	
	/**
	* Double clicking on the block activates this function, this should open a GUI where parameters are set.
    */			
	public void double_click_action()
	{
		options();
	}
	
	/**
	* Action taken when main simulation is started.
    */			
	public void sim_start()
    {
		//Nothing to do
    }
	
	/**
	* Action taken when main simulation is stopped.
    */			
	public void sim_stop()
    {
		//Nothing to do
    }
	
	/**
	* Action taken when main program exits, GoSim is closed.
    */			
	public void end_gosim_stop()
    {
		//Nothing to do
    }
	
	/**
	* Action taken when new data has been read from input file.
	* 
	* @param message The message from MATLAB read from input file.
    */			
	public void sim_update(final String message)
    {
    }
	
	
}
