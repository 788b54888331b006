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
public class SignalThrough implements FunctionIdentity, Serializable{

  private static final long serialVersionUID = 1234L;  // In order to be able to serialize properly. It must equal number in the class to load in the .gsm file.
  ///////////////// Parameters //////////////////
  Box box = null;
  /**
   * Once committed through Ok this stays within 1 to 5. It starts at 1, matching the one input and
   * one output set in the constructor.
   */
  Integer number_signals = new Integer(1);
  Integer number_signals_temp = new Integer(1);
  ///////////////////////////////////////////////
  
  //// User defined constructor ///   CHANGE THIS METHOD - Define parameters in the same order as constructed
  // Add internal parameters of the block. 
  public SignalThrough(int x, int y, Display display_in, Shell sh, Canvas ca){
    box = new Box(x, y, display_in, sh, ca);                // Call the box constructor and set placements and connection to parents.
    box.set_number_inputs(1);                               // CHANGE FROM 1 //////////////////////
    box.set_number_outputs(1);                              // CHANGE FROM 1 //////////////////////
    box.create_menu();
    box.set_height_and_width(45,45);                       // Change height and width dep on the draw_graphics methods
    box.set_title("Signal\nthrough");
    // 1 Should be set if the output of the block is step type, like the Step block in GoSim (no history needed, only previous value)
    // 0 Else
    box.set_function_type(3);  
    box.set_FunctionIdentity(this);
  }

  //// Place with graphics that gets drawn ////
  public void draw_graphics(){
    Font font = new Font(box.display, new FontData("Arial", 30, SWT.NORMAL)); 
    box.gc.setFont(font);
    // This centres the arrow vertically. (box.height-45)/2 is 0 when the height is 45, and 22 when
    // it is 90 because of integer division.
    box.gc.drawText("→",box.x_start+2,box.y_start-2+(box.height-45)/2,true);
    font.dispose();
  }
  

  //////// Add dialog parameters change options here //////////
  public void options(){
    number_signals_temp = number_signals;
    final Shell options_shell = new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);  
    GridLayout grid_layout = new GridLayout();
    options_shell.setLayout(grid_layout);
    grid_layout.numColumns = 2;
    grid_layout.makeColumnsEqualWidth = true;
    
    final Label info_label = new Label(options_shell, SWT.NONE);
    Font font = new Font(box.display, new FontData("Arial", 16, SWT.NORMAL)); 
    info_label.setFont(font);
    info_label.setText("Signals go through this block without being\nmanipulated. It is thought to be used for\nsending signals to subsystems or organizing\nblocks/lines. 1 to 5 signals can be chosen.\n"+
                       "Use another block if you need more signals.");
    GridData info_label_grid_data = new GridData();
    info_label_grid_data.horizontalSpan = 2;
    info_label.setLayoutData(info_label_grid_data);
    
    final Label label = new Label(options_shell, SWT.NONE);
    label.setFont(font);
    label.setText("Number of inputs:");
    final Text number_signals_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
    number_signals_text.setFont(font);
    number_signals_text.setText(number_signals.toString());
    number_signals_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
    GridData text_grid_data = new GridData();
    text_grid_data.verticalAlignment = GridData.FILL;
    text_grid_data.horizontalAlignment = GridData.FILL;
    number_signals_text.setLayoutData(text_grid_data);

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

    number_signals_text.addListener(SWT.Modify, new Listener() {
      public void handleEvent(Event e) { 
        try{
          // Parsing fails on empty or non-integer text, which disables Ok. So Ok can only commit
          // the last text that parsed. The range is not checked until Ok is pressed.
          number_signals_temp = new Integer(number_signals_text.getText());
          buttonOK.setEnabled(true);
        }
        catch(Exception ex){
          buttonOK.setEnabled(false);
        }     
      }
    });


    buttonOK.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        // On this error nothing is changed, and the dialog still closes at the dispose below.
        if (box.is_invisible_line_connected()) {
          GoSim.text.append("\nError: Can't change number of signals when invisible lines are connected."+
                            " Please make invisible lines visible before changing number of signals and"+
                            " then make them invisible again.");
        }
        else{
          // Every line is disconnected on Ok, even when the count is unchanged.
          box.disconnect_all_lines();
          // The count is clamped to 1..5, so 0 becomes 1 and 8 becomes 5. After clamping, exactly
          // one of the two size branches below applies.
          if (number_signals_temp < 1){
            number_signals_temp = new Integer(1);
          }
          if (number_signals_temp > 5){
            number_signals_temp = new Integer(5);
          }
          number_signals = number_signals_temp;
          box.uppdatera_area();
          // Comparing an Integer with an int unboxes it, so these compare values, not references.
          // One or two signals fit a box 45 high; three to five need 90.
          if (number_signals == 1 || number_signals == 2) {
            box.set_height_and_width(45, 45);
          }
          if (number_signals == 3 || number_signals == 4 || number_signals == 5) {
            box.set_height_and_width(90, 45);
          }
          box.set_number_inputs(number_signals);
          box.set_number_outputs(number_signals);
          // The menu is rebuilt only after the new input and output counts are set.
          box.create_menu();
          box.uppdatera_area();
        }
        options_shell.dispose();
      }
    });

    buttonCancel.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        options_shell.dispose();
      }
    });
 

    options_shell.setText("Signal Through Options");  
    options_shell.pack();
		options_shell.open();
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
    // The copy starts with one signal, whatever this block's count is.
    SignalThrough nytt = new SignalThrough(x,y,display_in,sh,ca);
    return nytt;
  }
  
  // Get the name of the function   Change text in the string
  public String get_function(){
    return "SignalThrough";
  }

  // Get the parameters of the block that are put in the GoSim.m script
  // The name must be matching the graphic_program name of 
  // parameter object in the GoSim program. If several are used they must be separated.
  // A '=' sign is needed before value ! 
  public String[] get_parameters(){
    // No parameters are written for this block.
    String[] t = {};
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
  }
}
