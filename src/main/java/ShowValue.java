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

/// This class creates and manages the appearance of the box in the GUI.
/// Most of the functionalbility of this class is created in Box.java to save work.
/// This class is one of them that is define in order to be usable from Box.java.
/// Create this type of block is easy, just copy a previous block and modify the lines needed.
public class ShowValue implements FunctionIdentity, Serializable{

  private static final long serialVersionUID = 1234L;  // In order to be able to serialize properly. It must equal number in the class to load in the .gsm file.
  ///////////////// Parameters //////////////////
  Box box = null;
  String sample_time = "1";
  String sample_time_temp = "1";
  String value = "0.0000000000";
  ///////////////////////////////////////////////
  
  //// User defined constructor ///   CHANGE THIS METHOD - Define parameters in the same order as constructed
  // Add internal parameters of the block. 
  public ShowValue(int x, int y, Display display_in, Shell sh, Canvas ca){
    box = new Box(x, y, display_in, sh, ca);                // Call the box constructor and set placements and connection to parents.
    box.set_number_inputs(1);                               // CHANGE FROM 1 //////////////////////
    box.set_number_outputs(0);                              // CHANGE FROM 1 //////////////////////
    // This is called after the port counts are set.
    box.create_menu();
    box.set_height_and_width(30,180);                       // Change height and width dep on the draw_graphics methods
    box.set_title("ShowValue");
    // 1 Should be set if the output of the block is step type, like the Step block in GoSim (no history needed, only previous value)
    // 2 Should be set if the block is a signal scope
    // 0 Else
    box.set_function_type(2);  
    box.set_FunctionIdentity(this);
  }

  //// Place with graphics that gets drawn ////
  public void draw_graphics(){
    // SWT fonts hold operating system resources that garbage collection does not free, so the font
    // made for each redraw is disposed at the end.
    Font font = new Font(box.display, new FontData("Arial", 12, SWT.NORMAL));
    box.gc.setFont(font);
    box.gc.drawText(value,box.x_start+4,box.y_start+7,true);

    font.dispose();
  }
  

  //////// Add dialog parameters change options here //////////
  public void options(){
    sample_time_temp = sample_time;
    final Shell options_shell = new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);  
    GridLayout grid_layout = new GridLayout();
    options_shell.setLayout(grid_layout);
    grid_layout.numColumns = 2;
    grid_layout.makeColumnsEqualWidth = true;
    
    Text info_text = new Text(options_shell, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
    Font font = new Font(box.display, new FontData("Arial", 16, SWT.NORMAL)); 
    info_text.setFont(font);
    info_text.setBackground(box.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    info_text.setText("This block displays a signal value with the sample time chosen."+
                      " Sample time must be a multiple of the main loop sample time (n*h_, n=integer)"+
                      " or it will be set to 1 second.\nOnly one value is displayed, if a vector or matrix" +
                      " is the signal in only element (1,1) will be shown. Use other blocks to show vectors/matrices."+
                      "\nAt the end of the simulation the final value of the signal is always shown regardless of"+
                      " if it coincides with the sampel time of this block or not.\n"
    );
    GridData info_text_grid_data = new GridData();
    info_text_grid_data.horizontalSpan = 2;
    info_text_grid_data.widthHint = 500;
    info_text.setLayoutData(info_text_grid_data);

    
    final Label label = new Label(options_shell, SWT.NONE);
    label.setFont(font);
    label.setText("Sample time (sec):");
    final Text sample_time_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
    sample_time_text.setFont(font);
    sample_time_text.setFocus();
    // This is set before the Modify listener exists, so it does not write sample_time_temp.
    sample_time_text.setText(sample_time);
    sample_time_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
    GridData text_grid_data1 = new GridData();
    text_grid_data1.verticalAlignment = GridData.FILL;
    text_grid_data1.horizontalAlignment = GridData.FILL;
    sample_time_text.setLayoutData(text_grid_data1);

    final Button buttonOK = new Button(options_shell, SWT.PUSH);
    buttonOK.setFont(font);
    buttonOK.setText("Ok");
    GridData buttonOK_grid_data = new GridData();
    buttonOK_grid_data.verticalAlignment = GridData.FILL;
    buttonOK_grid_data.horizontalAlignment = GridData.FILL;
    buttonOK.setLayoutData(buttonOK_grid_data);
    final Button buttonCancel = new Button(options_shell, SWT.PUSH);
    buttonCancel.setFont(font);
    buttonCancel.setText("Cancel");
    buttonCancel.setLayoutData(buttonOK_grid_data);

    sample_time_text.addListener(SWT.Modify, new Listener() {
      public void handleEvent(Event e) {           
        sample_time_temp = sample_time_text.getText();
      }
    });

    buttonOK.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        // The text is committed exactly as typed. No numeric check is done here, and it goes
        // straight into get_parameters.
        sample_time = sample_time_temp;
        options_shell.dispose();
      }
    });

    buttonCancel.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        // Cancel resets the pending text. The field is filled before its Modify listener is
        // added, so options() also sets the pending text from sample_time each time it opens.
        sample_time_temp = sample_time;
        options_shell.dispose();

      }
    });
 

    options_shell.setText("Show Value Options");  
    options_shell.pack();
		options_shell.open();
		// This local event loop means options() returns only after Ok or Cancel disposes the modal
		// dialog.
		while (!options_shell.isDisposed()) {
			if (!box.display.readAndDispatch())  {
        box.display.sleep();
      }
		}   
		font.dispose();
  }
  
  ////////// Double click action///////////
  // Here the options() is specified as double click action.
  public void double_click_action(){
    options();
  }
  
  ///////// Get the Box object to work with lines etc ////////
  public Box get_box(){
    return box;
  }
  
  ///////// Copy the object ////////
  /// !!! Check that no unnecissary functions are copied
  public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca){
    // The copy is built from scratch, so it starts with sample time "1" and the default value
    // text, not this block's settings.
    ShowValue nytt = new ShowValue(x,y,display_in,sh,ca);
    return nytt;
  }
  
  // Get the name of the function   Change text in the string
  public String get_function(){
    return "ShowValue";
  }

  // Get the parameters of the block that are put in the GoSim.m script
  // The name must be matching the graphic_program name of 
  // parameter object in the GoSim program. If several are used they must be separated.
  // A '=' sign is needed before value ! 
  public String[] get_parameters(){
    // Order matters: the first entry is the sample time and the second is the script name in
    // single quotes. Example: sample_time "0.5" and script_name "sv" give "=0.5;\n" and
    // "='sv';\n".
    String[] t = {"="+sample_time+";\n","='"+box.script_name+"';\n"};   //Defines the number of parameters  in the String array  !!!
    return t;
  }

  // If the block need 3list of strings to be added to the pre loop
  public String get_pre_loop_string(){
    return "";
  }

  // If the block need 3list of strings to be added to the post loop
  public String get_post_loop_string(){
    return "";
  }
  
  
  // Start simulation actions if needed
  public void sim_start(){
  }
  // Stop simulation actions if needed
  public void sim_stop(){
  }
  // End the GoSim_stop program
  public void end_gosim_stop(){
  }
  // Update in the simulation loop
  public void sim_update( String block_data ){
    // The block name starts at position 4 of the data, the value follows after one separator
    if (block_data.startsWith("g_s|"+box.script_name+"|")){
      // The value starts one character after the name, at index 5 plus the name length, and runs
      // to the end. Example: with script_name "sv" (length 2) the name is read from indices 4 to
      // 5, index 6 is the separator, and the value runs from index 7 onward.
      value = block_data.substring(5+box.script_name.length(),block_data.length());
      // SWT widgets may only be touched on the user interface thread. syncExec runs the redraw
      // there and waits until it has finished.
      Display.getDefault().syncExec(new Runnable(){
        public void run() {
          box.uppdatera_area();
        } 
      });
    }

  }
}
