/*
 * Defines a random-number source block with no inputs and one output, drawn as a stepped line with
 * two question marks. Its only setting is a sample time, edited as text in a modal dialog. The
 * committed text is placed unchanged into the first fragment returned by get_parameters. The
 * simulation hooks are empty, so nothing is kept between runs.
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

public class Random implements FunctionIdentity, Serializable
{
 private static final long serialVersionUID = 1234L; 
 Box box = null;
 /**
  * Committed sample time, default "1". sample_time_temp is the edit buffer, which only Ok copies
  * into it.
  */
 String sample_time = "1";
 String sample_time_temp = "1";
 
 public Random (int x, int y, Display display_in, Shell sh, Canvas ca)
 {
  box = new Box(x, y, display_in, sh, ca); 
  box.set_number_inputs(0);
  box.set_number_outputs(1);
  box.create_menu();
  box.set_height_and_width(45, 45);
  box.set_title("Random");
  box.set_function_type(1);
  box.set_FunctionIdentity(this);
 }

 public void draw_graphics()
 {
  box.gc.setLineWidth(2);
  // Six points give a step shape across x offsets 7 to 37: a low level at bottom-16, a rise to
  // bottom-36, then a drop to bottom-10.
  int [] points = {box.x_start+7, box.y_end-16, box.x_start+17, box.y_end-16, box.x_start+17, box.y_end-36, box.x_start+27, box.y_end-36, box.x_start+27, box.y_end-10, box.x_start+37, box.y_end-10};
  box.gc.drawPolyline(points);
  // A new 12-point font is created on every draw and disposed once both marks are drawn.
  Font font = new Font(box.display,new FontData("Arial",12,SWT.NORMAL));
  box.gc.setFont(font);
  box.gc.drawText("?", box.x_start+4, box.y_start+8, true);
  box.gc.drawText("?", box.x_end-15, box.y_start+15, true);
  font.dispose();
 }
 
 public Box get_box()
 {
  return box;
 }
 
 /**
  * The copy starts with the default sample time "1", not this block's value.
  */
 public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca)
 {
  return new Random(x, y, display_in, sh, ca);
 }
 
 public String get_function()
 {
  return "Random";
 }
 
 public String[] get_parameters()
 {
  // Two fragments: with the default sample time they are "=1;\n" and "=0;\n". A committed "0.5"
  // changes only the first, to "=0.5;\n".
  return new String[] {"="+sample_time+";\n", "=0;\n"};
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
  sample_time_temp = sample_time;
  // APPLICATION_MODAL blocks input to the application's other windows while the dialog is open.
  final Shell options_shell = new Shell (box.shell, SWT.DIALOG_TRIM| SWT.APPLICATION_MODAL);
  GridLayout grid_layout = new GridLayout(); 
  options_shell.setLayout(grid_layout);
  grid_layout.numColumns = 2;
  // Both columns get the same width.
  grid_layout.makeColumnsEqualWidth = true;
  
  Label info_label = new Label(options_shell, SWT.NONE);
  Font font = new Font(box.display,new FontData("Arial",16,SWT.NORMAL)); 
  info_label.setFont(font);
  info_label.setText("This block creates random numbers between 0 and 1.\n" +
  	"\nh_ is the sample time for the main loop and can be\n" +
  	"used to create sample times every n:th sample (h_*n).\n" +
  	"A multiple of the simulation sample time has to be\n" +
  	"chosen, if the main sample time is 0.5 you can not\n" +
  	"choose e.g. 0.9 or 0.6 but have to choose 0.5, 1,\n" +
  	"1.5 or 2 etc. Otherwise it will be set to 1 second\n" +
  	"automatically.\n" +
  	"Use Gain and Add/Subtract to enlarge and/or\n" +
  	"offset the random numbers.\n");
  GridData info_label_grid_data = new GridData();
  info_label_grid_data.horizontalSpan = 2;
  info_label.setLayoutData(info_label_grid_data);
  
  Label sample_time_label = new Label(options_shell, SWT.NONE);
  sample_time_label.setFont(font);
  sample_time_label.setText("Sample time (seconds):");
  
  final Text sample_time_text = new Text(options_shell, SWT.BORDER | SWT.SINGLE);
  sample_time_text.setFont(font);
  sample_time_text.setText(sample_time); 
  sample_time_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
  GridData sample_time_grid_data = new GridData();
  sample_time_grid_data.verticalAlignment = SWT.FILL;
  sample_time_grid_data.horizontalAlignment = SWT.FILL;
  sample_time_text.setLayoutData(sample_time_grid_data);
 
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
  
  sample_time_text.addListener(SWT.Modify, new Listener() 
    {
     public void handleEvent(Event event) 
     {
      // Every keystroke overwrites the buffer with the full text; no number or multiple check is
      // made here or on Ok.
      sample_time_temp = sample_time_text.getText();
     }});

  buttonOK.addListener(SWT.Selection, new Listener()
    {
	 public void handleEvent(Event event)
     {
	  // Ok is the only path that changes the committed sample time.
	  sample_time = sample_time_temp;
      options_shell.dispose();
     }});
  
  buttonCancel.addListener(SWT.Selection, new Listener()
    {
	 public void handleEvent(Event event)
     {
	  // Cancel resets the buffer and leaves sample_time unchanged.
	  sample_time_temp = sample_time;      
      options_shell.dispose();          
     }});
  
 
  options_shell.setText("Random Options");
  options_shell.pack(); 
  options_shell.open(); 
  // options blocks here until the dialog is disposed by Ok, Cancel or the title bar; the shared
  // font is released only after that.
  while (!options_shell.isDisposed()) 
    {
     if (!box.display.readAndDispatch()) box.display.sleep();
    }
  font.dispose();
 }
 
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
