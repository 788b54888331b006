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
public class SignalGenerator implements FunctionIdentity, Serializable{

  private static final long serialVersionUID = 1234L;  // In order to be able to serialize properly. It must equal number in the class to load in the .gsm file.
  ///////////////// Parameters //////////////////
  Box box = null;
  /**
   * The signal type is kept as text holding one of the codes 0 to 20 listed in the options dialog.
   * The default "0" is the square wave from -1 to 1.
   */
  String signal_type = "0";
  String period = "1";
  String period_temp = "1";
  String signal_type_temp = "0";
  ///////////////////////////////////////////////
  
  //// User defined constructor ///   CHANGE THIS METHOD - Define parameters in the same order as constructed
  // Add internal parameters of the block. 
  public SignalGenerator(int x, int y, Display display_in, Shell sh, Canvas ca){
    box = new Box(x, y, display_in, sh, ca);                // Call the box constructor and set placements and connection to parents.
    box.set_number_inputs(0);                               // CHANGE FROM 1 //////////////////////
    // No input and one output, so the block is a signal source.
    box.set_number_outputs(1);                              // CHANGE FROM 1 //////////////////////
    box.create_menu();
    box.set_height_and_width(45,45);                       // Change height and width dep on the draw_graphics methods
    box.set_title("Signal\nGenerator");
    // 1 Should be set if the output of the block is step type, like the Step block in GoSim (no history needed, only previous value)
    // 0 Else
    box.set_function_type(1);  
    box.set_FunctionIdentity(this);
  }

  //// Place with graphics that gets drawn ////
  public void draw_graphics(){
    //First change the width of the lines
    box.gc.setLineWidth(2);

    // Six points draw one square pulse. The low level sits 10 px above the bottom edge and the
    // high level 36 px above it, a rise of 26 px. Each level is 10 px wide, and the whole shape
    // spans x_start+7 to x_start+37, inside the 45 px wide box.
    int[] points = {box.x_start+7, box.y_end-10,
                    box.x_start+17,box.y_end-10,
                    box.x_start+17,box.y_end-36,
                    box.x_start+27,box.y_end-36,
                    box.x_start+27,box.y_end-10,
                    box.x_start+37,box.y_end-10};
    box.gc.drawPolyline(points);
  }
  

  //////// Add dialog parameters change options here //////////
  public void options(){
    // The dialog starts from the committed values it shows, also after a close from the title bar
    signal_type_temp = signal_type;
    period_temp = period;
    final Shell options_shell = new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);  
    GridLayout grid_layout = new GridLayout();
    options_shell.setLayout(grid_layout);
    grid_layout.numColumns = 2;
    grid_layout.makeColumnsEqualWidth = true;
    
    Text info_text = new Text(options_shell, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
    Font font = new Font(box.display, new FontData("Arial", 16, SWT.NORMAL)); 
    info_text.setFont(font);
    info_text.setBackground(box.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    // The period rule for types 17 and 18 is only told to the user. Nothing in this class enforces
    // it.
    info_text.setText("This block generates different signals. The amplitude is always one, change it with the gain block"+
                      " and the offset with add/subtract.\n17 and 18 reqiures the period to be a multiple of the main loop sample time."+
                      "\n\n0. Square wave from -1 to 1."+
                      "\n1. Half square wave from 0 to 1: ⊓_⊓_⊓_⊓_⊓_"+
                      "\n2. Half square wave from 0 to 1: _⊓_⊓_⊓_⊓_⊓"+
                      "\n3. Saw tooth from -1 to 1: /|/|/|/|/|/|"+
                      "\n4. Saw tooth from 0 to 1:  /|/|/|/|/|/|" +
                      "\n5. Half saw tooth from 0 to 1: /|__/|__/|__/|__"+
                      "\n6. Half saw tooth from 0 to 1: __/|__/|__/|__/|"+
                      "\n7. Saw tooth from -1 to 1: |⧹|⧹|⧹|⧹|⧹|⧹" +
                      "\n8. Saw tooth from 0 to 1:  |⧹|⧹|⧹|⧹|⧹|⧹" +
                      "\n9. Half saw tooth from 0 to 1: |⧹__|⧹__|⧹__|⧹__"+
                      "\n10. Half saw tooth from 0 to 1: __|⧹__|⧹__|⧹__|⧹"+
                      "\n[fill space]                    /|     /|     /|     /|"+
                      "\n11. Mixed from 0 to 1: | |__| |__| |__| |__"+
                      "\n[fill space]                        /|     /|     /|     /|"+
                      "\n12. Mixed from 0 to 1: __| |__| |__| |__| |"+
                      "\n[fill space]                    |⧹     |⧹      |⧹     |⧹"+
                      "\n13. Mixed from 0 to 1: | |__| |__| |__| |__"+
                      "\n[fill space]                        |⧹     |⧹      |⧹     |⧹"+
                      "\n14. Mixed from 0 to 1: __| |__| |__| |__| |"+
                      "\n15. Triangle wave from -1 to 1: ⧸⧹⧸⧹⧸⧹⧸⧹⧸⧹⧸⧹"+
                      "\n16. Triangle wave from 0 to 1:  ⧸⧹⧸⧹⧸⧹⧸⧹⧸⧹⧸⧹"+
                      "\n17. Discrete Dirac delta function: |_____|_____" +
                      "\n18. Discrete Dirac delta function: _____|_____|" +
                      "\n19. Sine wave"+
                      "\n20. Cosine wave\n"
    );
    GridData info_text_grid_data = new GridData();
    info_text_grid_data.horizontalSpan = 2;
    info_text_grid_data.widthHint = 500;
    info_text.setLayoutData(info_text_grid_data);
    
    final Label label = new Label(options_shell, SWT.NONE);
    label.setFont(font);
    label.setText("Signal type:");
    final Text signal_type_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
    signal_type_text.setFont(font);
    signal_type_text.setFocus();
    // This is filled before the Modify listener is added, so it does not change signal_type_temp.
    signal_type_text.setText(signal_type);
    signal_type_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
    GridData text_grid_data1 = new GridData();
    text_grid_data1.verticalAlignment = GridData.FILL;
    text_grid_data1.horizontalAlignment = GridData.FILL;
    signal_type_text.setLayoutData(text_grid_data1);

    final Label label2 = new Label(options_shell, SWT.NONE);
    label2.setFont(font);
    label2.setText("Period (sec):");
    final Text period_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
    period_text.setFont(font);
    // This is filled before the Modify listener is added, so it does not change period_temp.
    period_text.setText(period);
    period_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
    GridData text_grid_data2 = new GridData();
    text_grid_data2.verticalAlignment = GridData.FILL;
    text_grid_data2.horizontalAlignment = GridData.FILL;
    period_text.setLayoutData(text_grid_data2);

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
    buttonCancel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

    signal_type_text.addListener(SWT.Modify, new Listener() {
      public void handleEvent(Event e) {           
        signal_type_temp = signal_type_text.getText();
      }
    });

    period_text.addListener(SWT.Modify, new Listener() {
      public void handleEvent(Event e) {           
        period_temp = period_text.getText();
      }
    });



    buttonOK.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        // Both values are committed together and as typed. signal_type is not checked against the
        // 0 to 20 list, and the period is not checked at all here.
        signal_type = signal_type_temp;
        period = period_temp;
        options_shell.dispose();
      }
    });

    buttonCancel.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        // Both pending values are reset here, as options() also does when it opens, since the
        // fields are filled before their Modify listeners are added.
        signal_type_temp = signal_type;
        period_temp = period; 
        options_shell.dispose();

      }
    });
 

    options_shell.setText("Signal Generator Options");  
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
    // The copy starts from the defaults, type "0" and period "1", not from this block's settings.
    SignalGenerator nytt = new SignalGenerator(x,y,display_in,sh,ca);
    return nytt;
  }
  
  // Get the name of the function   Change text in the string
  public String get_function(){
    return "SignalGenerator";
  }

  // Get the parameters of the block that are put in the GoSim.m script
  // The name must be matching the graphic_program name of 
  // parameter object in the GoSim program. If several are used they must be separated.
  // A '=' sign is needed before value ! 
  public String[] get_parameters(){
    // Order matters: the first entry is the signal type and the second is the period. Example:
    // type "19" and period "0.5" give "=19;\n" and "=0.5;\n".
    String[] t = {"="+signal_type+";\n","="+period+";\n"};   //Defines the number of parameters  !!!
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
