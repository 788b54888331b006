/*
 * Defines a ramp source block: a 45-by-45 box with no inputs and one output, drawn as a small
 * polyline. Its start times and slope values are edited as text in a modal dialog. get_parameters
 * turns the committed strings into assignment fragments, passing on what the user typed unchanged.
 * The simulation hooks are empty, so the block keeps no runtime state of its own.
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

public class Ramp implements FunctionIdentity, Serializable
{
 private static final long serialVersionUID = 1234L; 
 /**
  * Created in the constructor and linked back to this object through set_FunctionIdentity.
  */
 Box box = null;
 /**
  * Committed values, which default to the one-element vector [0].
  */
 String ramp_start_times = "[0]";
 String ramp_slope_values = "[0]";
 /**
  * Edit buffers that the dialog writes on every keystroke; only Ok copies them into the committed
  * fields.
  */
 String ramp_start_times_temp = "[0]";
 String ramp_slope_values_temp = "[0]";
 
 public Ramp (int x, int y, Display display_in, Shell sh, Canvas ca)
 {
  box = new Box(x, y, display_in, sh, ca); 
  box.set_number_inputs(0);
  box.set_number_outputs(1);
  box.create_menu();
  box.set_height_and_width(45, 45);
  box.set_title("Ramp/s");
  box.set_function_type(1);
  box.set_FunctionIdentity(this);
 }

 public void draw_graphics()
 {
  box.gc.setLineWidth(2);
  // Four points relative to the box edges: from (x+7, bottom-16) up to (x+17, bottom-35), down to
  // (x+27, bottom-10), then flat to (x+37, bottom-10). The line width of 2 stays set on the box's
  // GC for later drawing with it.
  int [] points = {box.x_start+7, box.y_end-16, box.x_start+17, box.y_end-35, box.x_start+27, box.y_end-10, box.x_start+37, box.y_end-10};
  box.gc.drawPolyline(points);
 }
 
 public Box get_box()
 {
  return box;
 }
 
 /**
  * The copy gets a new box at the given place and the default [0] values; this block's settings
  * are not carried over.
  */
 public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca)
 {
  return new Ramp(x, y, display_in, sh, ca);
 }
 
 public String get_function()
 {
  return "Ramp";
 }
 
 public String[] get_parameters()
 {
  // Returns three fragments of the form "=value;\n". With the defaults this is "=[0];\n" twice,
  // then "=0;\n"; the third entry is fixed.
  return new String[] {"="+ramp_start_times+";\n", "="+ramp_slope_values+";\n", "=0;\n"};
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
  ramp_start_times_temp = ramp_start_times;
  ramp_slope_values_temp = ramp_slope_values;
  // APPLICATION_MODAL blocks input to the application's other windows while the dialog is open.
  final Shell options_shell = new Shell (box.shell, SWT.DIALOG_TRIM| SWT.APPLICATION_MODAL);
  GridLayout grid_layout = new GridLayout(); 
  options_shell.setLayout(grid_layout);
  grid_layout.numColumns = 2;
  grid_layout.makeColumnsEqualWidth = false;
  
  Label info_label = new Label(options_shell, SWT.NONE);
  Font font = new Font(box.display,new FontData("Arial",16,SWT.NORMAL)); 
  info_label.setFont(font);
  info_label.setText("This block creates one ramp or several connected ramps.\n" +
  	"If the exact sample time doesn't exist GoSim will\n" +
  	"choose the closest after.\n" +
  	"Use matlab vector syntax for inputs.\n" +
  	"Vectors must have same length and be in time order.\n" +
  	"Slope values is per second.\n" +
  	"The first slope starts at 0, use add to offset.\n" +
  	"Slope = 0 will create a horizontal line.\n" +
  	"\nExample: at time 1.5 seconds create a ramp with\n" +
  	"slope 10:\n" +
  	"Ramp start times: [1.5] or [0 1.5]\n" +
  	"Ramp slope values: [10] or [0 10]\n" +
  	"\nExample: make ramps at times 2.1 and 5.3 seconds\n" +
  	"with slope values 8 and -20:\n" +
  	"Ramp start times: [2.1 5.3] or [0 2.1 5.3]\n" +
  	"Ramp slope values: [8 -20] or [0 8 -20]\n");
  GridData info_label_grid_data = new GridData();
  info_label_grid_data.horizontalSpan = 2;
  info_label.setLayoutData(info_label_grid_data);
  
  Label start_times_label = new Label(options_shell, SWT.NONE);
  start_times_label.setFont(font);
  start_times_label.setText("Ramp start times:");
  
  final Text start_times_text = new Text(options_shell, SWT.BORDER | SWT.SINGLE);
  start_times_text.setFont(font);
  // Both fields start from the committed values, which match the buffers set above.
  start_times_text.setText(ramp_start_times); 
  start_times_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
  GridData start_times_grid_data = new GridData();
  start_times_grid_data.verticalAlignment = SWT.FILL;
  start_times_grid_data.horizontalAlignment = SWT.FILL;
  start_times_text.setLayoutData(start_times_grid_data);
  
  
  Label slope_values_label = new Label(options_shell, SWT.NONE);
  slope_values_label.setFont(font);
  slope_values_label.setText("Ramp slope values:");
  
  final Text slope_values_text = new Text(options_shell, SWT.BORDER | SWT.SINGLE);
  slope_values_text.setFont(font);
  slope_values_text.setText(ramp_slope_values); 
  slope_values_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
  GridData slope_values_grid_data = new GridData();
  slope_values_grid_data.verticalAlignment = SWT.FILL;
  slope_values_grid_data.horizontalAlignment = SWT.FILL;
  slope_values_text.setLayoutData(slope_values_grid_data);

  Button buttonOK = new Button(options_shell, SWT.PUSH);
  buttonOK.setFont(font);
  buttonOK.setText("Ok");
  GridData buttonOK_grid_data = new GridData();
  buttonOK_grid_data.verticalAlignment = SWT.FILL;
  buttonOK_grid_data.horizontalAlignment = SWT.FILL;
  buttonOK.setLayoutData(buttonOK_grid_data);
  Button buttonCancel = new Button(options_shell, SWT.PUSH);
  buttonCancel.setFont(font);
  buttonCancel.setText("Cancel"); 
  buttonCancel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
  
  // Each edit copies the whole text into the buffer, so typing [1.5] leaves ramp_start_times_temp
  // as "[1.5]". Nothing is checked here or on Ok.
  start_times_text.addListener(SWT.Modify, new Listener() 
    {
     public void handleEvent(Event event) 
     {
      ramp_start_times_temp = start_times_text.getText();
     }});

  slope_values_text.addListener(SWT.Modify, new Listener() 
    {
     public void handleEvent(Event event) 
     {
      ramp_slope_values_temp = slope_values_text.getText(); 
     }});
  
  buttonOK.addListener(SWT.Selection, new Listener()
    {
	 public void handleEvent(Event event)
     {
	  // Ok commits both buffers together, so after the example above, get_parameters gives
	  // "=[1.5];\n" first.
	  ramp_start_times = ramp_start_times_temp;
	  ramp_slope_values = ramp_slope_values_temp;
      options_shell.dispose();
     }});
  
  buttonCancel.addListener(SWT.Selection, new Listener()
    {
	 public void handleEvent(Event event)
     {
	  // Cancel restores the buffers and leaves the committed values as they were.
	  ramp_start_times_temp = ramp_start_times;
	  ramp_slope_values_temp = ramp_slope_values;
      options_shell.dispose();          
     }});
  
 
  options_shell.setText("Ramp Options");
  options_shell.pack(); 
  options_shell.open(); 
  // options returns only after the dialog is disposed by Ok, Cancel or the title bar, and then
  // releases the font its widgets used.
  while (!options_shell.isDisposed()) 
    {
     if (!box.display.readAndDispatch()) box.display.sleep();
    }
  font.dispose();
 }
 
 /**
  * A double click opens the same options dialog.
  */
 public void double_click_action() 
 {
  options();
 } 

 /**
  * The simulation hooks do nothing for this block.
  */
 public void sim_start()
 {
 }
 
 public void sim_stop()
 {
 } 
 
 public void end_gosim_stop()
 {
 } 
 
 public void sim_update(String input)
 {
 }
}
