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
* Displays signal value in the console. 
*/
public class ToConsole implements FunctionIdentity, Serializable
{	
	/**
	 * Serial number for serializable. 
	 */
	private static final long serialVersionUID = 1234L;
	
	/** The Box for this function. */
	Box box 				= null;
	/** Sample time to draw in console as string.*/
	String sample_time 				= "1";
	/** Used as temp when canceling in options. */
	String sample_time_temp 		= "1";
	
	/**
	* Constructor for this function.
    *
    * @param x The x position in Canvas.
    * @param y The y position in Canvas.
    * @param display_in SWT Display thread.    
    * @param sh Shell that this box belongs to.
    * @param ca Canvas that this box is drawn on.
    */
	public ToConsole(int x, int y, Display display_in, Shell sh, Canvas ca)
	{
		//Create a Box for this Function
		box = new Box(x, y, display_in, sh, ca);
		// One input and no outputs, so this block only takes in a signal and never feeds another
		// block.
		box.set_number_inputs(1);
		box.set_number_outputs(0);
		box.create_menu();
		box.set_height_and_width(45, 45);
		box.set_title("ToConsole");
		box.set_function_type(2);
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
		Font font = new Font(box.display,new FontData("Arial", 20, SWT.NORMAL));
		box.gc.setFont(font);
		box.gc.drawText(">>",(box.x_start+6),(box.y_start+7),true);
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
	* Needed in paint/paste actions.
	* 
	* @param x The x position in Canvas.
	* @param y The y position in Canvas.
	* @param display_in SWT display thread.
	* @param sh Shell that this box belongs to.
	* @param ca Canvas that this box is drawn on.
	* 
	* @return A new instance of this block.
	*/
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca)
    {
		// The new block starts with the default sample time of "1"; the sample time of this block
		// is not carried over.
		return new ToConsole(x,y,display_in, sh, ca);
    }
	
	/**
	* Get the name of the function.
	* 
	* @return The name of the function.
	*/
	public String get_function()
	{
		return "ToConsole";
	}
	
	/**
	* Get all parameters from this block.
	* 
	* @return All parameters for this blocks function.
	*/
	public String[] get_parameters()
	{
		// The order is fixed: entry 0 is the sample time and entry 1 is the script name quoted as
		// a Matlab string. Both are inserted without checking, so sample time "0.5" gives
		// "=0.5;\n" and script name abc gives "='abc';\n".
		String[] para = new String[2];//Must tell other classes how many parameters, if its 2 then say 2.
		para[0] = "=" + sample_time + ";\n";
		para[1] = "='"+box.script_name+"';\n";//script name is unique script name (same as in GoSim)
		return para;
	}
	
	/**
	* Get a Matlab string containing this blocks initial operation as in constructor. Should be empty string if not used.
	* This is so options can be changed and initialized.
	* 
	* @return A Matlab line to initialize this function. 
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
	 * Open the options GUI. Is called when double clicking on a block.
	 */
	public void options()
    {
		sample_time_temp = sample_time;
		//Create new shell in the main window of GoSim, with fontsize 16 for all 
		//interaction and global API. Must use final for local listeners to read text etc.
		final Shell options_shell=new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout grid_layout=new GridLayout();
		options_shell.setLayout(grid_layout);
		grid_layout.numColumns = 2;
		grid_layout.makeColumnsEqualWidth = true;

		//Add text description of this window
		final Text info_text = new Text(options_shell, SWT.READ_ONLY|SWT.WRAP|SWT.MULTI);
		Font font = new Font(box.display,new FontData("Arial", 16, SWT.NORMAL));
		info_text.setFont(font);	
		info_text.setBackground(box.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		info_text.setText("This block displays the block name, signal value and time with the sample time chosen in the GoSim console. Sample time must be a multiple of the main loop sample time (n*h_, n=integer) or it will be set to 1 second.\n" +
				"At the end of the simulation the final value of the signal is always shown regardless of if it coincided with the sampel time of this block or not.\n");
		GridData info_text_grid_data = new GridData();
		info_text_grid_data.horizontalSpan=2;
		info_text_grid_data.widthHint=500;
		info_text.setLayoutData(info_text_grid_data);
		
		//Text input label for each text input
		Label label;
		label = new Label(options_shell, SWT.NONE);
		label.setFont(font);
		label.setText("Sample time (sec):");
		
		//Create a text input for every text input added.
		//USe final to make it available for local listener.
		final Text sample_time_text = new Text(options_shell, SWT.SINGLE|SWT.BORDER);
		sample_time_text.setFont(font);	
		sample_time_text.setFocus();
		// The field is filled before the Modify listener is attached, so this first text does not
		// write sample_time_temp.
		sample_time_text.setText(sample_time);
		sample_time_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY ));
		GridData text_grid_data =new GridData();
		text_grid_data.verticalAlignment=GridData.FILL;
		text_grid_data.horizontalAlignment=GridData.FILL;
		sample_time_text.setLayoutData(text_grid_data);
		
		//Add Ok button and listener
		Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);	
		buttonOK.setText ("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment=GridData.FILL;
		buttonOK_grid_data.horizontalAlignment=GridData.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);
		//Add Cancel button and listener
		Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);	
		buttonCancel.setText ("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
		
		//Add listeners to each button and listener that updates stored values for every text
		//box entered by the user.
		
		//Add listeners to all user input text boxes. This way the variable holding the users
		//choice for each text box will be up to date EVEN IF THE USER CLICKS CANCEL BUTTON,
		//but since the OK and CANCEL button copies ONLY the *_temp to actual variables it 
		//will work.
		sample_time_text.addListener (SWT.Modify, new Listener() {
			public void handleEvent (Event event) {
				// Edits only reach the temp copy; sample_time itself changes only when OK is
				// pressed.
				sample_time_temp    = sample_time_text.getText();
			}
		});
		//Add listener to OK button
		//Listeners in Java run in same thread but different time, so no problem when updating
		//text in other thread. In real-time Java this may not be valid.
		buttonOK.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				// The last typed text is committed without checking, so an empty field stores an
				// empty sample time.
				sample_time    = sample_time_temp;	
				options_shell.dispose();
			}
		});
		//Listener for Cancel button 
		buttonCancel.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				//If user presses cancel then restore stored value to show that no change is made
				//if not pressed it will not matter, so this will ALWAYS be done.
				sample_time_temp    = sample_time;
				options_shell.dispose();
			}
		});
		
		//The shell is done so open it, pack it and run it in.
		options_shell.setText("To Console Options");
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
	* Action taken when main simulation is started. Nothing to do.
    */			
	public void sim_start()
    {
		//Nothing to do
    }
	
	/**
	* Action taken when main simulation is stopped. Nothing to do.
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
		//Check if message is intended for this block.
		if (message.startsWith("g_s|"+box.script_name+"|"))
		{
			//Get the pure value from the message string.
			final String value = message.substring(message.lastIndexOf("|")+1,message.length());
			// This is reached only when the message starts with g_s|script_name|. Time is the text
			// between the last two '|' signs and value is the text after the last one. A message
			// ending "|2.5|0.75" gives time "2.5" and value "0.75".
			final String time = message.substring(message.lastIndexOf("|",message.lastIndexOf("|")-1)+1,message.lastIndexOf("|"));
			//Update this block in GoSim main GUI thread.
			Display.getDefault().syncExec(new Runnable()
			{
				// This runs on the display thread. syncExec makes the calling thread wait until
				// the line is appended, so console lines keep the order of the messages.
				public void run() 
				{
					//If GoSim is not already shut down.	
					if(!GoSim.text.isDisposed())
					{
						// The dispose check comes first because appending to a disposed Text
						// throws an SWTException once the main window is closed. Title
						// "ToConsole", value "0.75" and time "2.5" print as "ToConsole: 0.75
						// time: 2.5 seconds."
						GoSim.text.append("\n" + box.title + ": " + value +"       time: "+time+" seconds.");//Show in console
					}
				}
			});
		}
    }
	
	
	
}
