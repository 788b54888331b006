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
 * A block with one input that splits it across 2 to 5 outputs. The output count is its only
 * setting and is not part of get_parameters.
 */
public class SplitVector implements FunctionIdentity, Serializable {
	private static final long serialVersionUID = 1234L;
	 
    Box box = null;
    
    Integer number_outputs=new Integer(2);
    Integer number_outputs_temp=new Integer(2);
    
        //This is my constructor
        public SplitVector(int x,int y, Display display_in, Shell sh, Canvas ca) {
	    	
	    	//Always create a new box
	    	box = new Box(x,y,display_in,sh,ca);
	    	
	    	
	    	// Starts with two outputs to match the default of number_outputs.
	    	box.set_number_inputs(1);   	
	    	box.set_number_outputs(2);

			box.create_menu();					//Create the "right-click"  menu
			
			box.set_height_and_width(45,45);			//Set the block size
			box.set_title("Split\nVector");
			box.set_function_type(3);
			
			//Tell the box that I have been created and tell it how one can refer to me
			box.set_FunctionIdentity(this);
    }
    
	   //Draw some graphics on the block
    public void draw_graphics() {
	    	
    	box.gc.setLineWidth(2);
		// Draws a fork: a horizontal line from x_start+5 to x_start+40 at mid-height, and two
		// lines joining its point at x_start+20 to points 12 pixels above and below at x_start+40.
		box.gc.drawLine(box.x_start+40,box.y_start+box.height/2-12,box.x_start+20,box.y_start+box.height/2);
		box.gc.drawLine(box.x_start+40,box.y_start+box.height/2+12,box.x_start+20,box.y_start+box.height/2);
		box.gc.drawLine(box.x_start+5,box.y_start+box.height/2,box.x_start+40,box.y_start+box.height/2);
	
    }
	    
    public Box get_box() {
    	return box;
    }
	    
    //Return a new block of the same kind at the given position
    public FunctionIdentity copy(int x,int y, Display display_in, Shell sh, Canvas ca) {
    	FunctionIdentity f=new SplitVector(x,y,display_in,sh,ca);
    	return f;
    }
	 
    //Return name of block
    public String get_function() {
    	return "SplitVector";
    }
	       
    //Return strings with parameters, all parameters should be in form of a string
    public String[] get_parameters() {
    	return new String [] {};
    }
	    
    //returns a string used before beginning the for loop in the simulation
    public String get_pre_loop_string() {
        return "";
    }
    
    public String get_post_loop_string() {
    	return "";
    }
	    
    //Opens the options dialog of the block
    public void options() {
    	number_outputs_temp=number_outputs;
    	
    	// Create the popup shell
    	final Shell options_shell=new Shell(box.shell, SWT.APPLICATION_MODAL|SWT.DIALOG_TRIM);
    	GridLayout grid_layout=new GridLayout();
    	
    	options_shell.setLayout(grid_layout);
    	grid_layout.numColumns=2;
    	grid_layout.makeColumnsEqualWidth=true;
    	
    	//Create the information label
		Label info_label=new Label(options_shell,SWT.NULL);
		Font font=new Font(box.display,new FontData("Arial",16,SWT.NORMAL));
		info_label.setFont(font);
		info_label.setText("Splits a vector. Minimum 2 outsignals, maximum 5.\nIf the vector coming in is longer than the number\nof outputs the last signal will contain the\nremaining vector.\nThis makes it possible to split longer vectors\nwith many of this block.\n");
		GridData info_label_grid_data=new GridData();
		info_label_grid_data.horizontalSpan=2;
		info_label.setLayoutData(info_label_grid_data);
		
		Label label=new Label(options_shell,SWT.NULL);
		label.setFont(font);
		label.setText("Number of outsignals:");
		
		final Text number_outputs_text=new Text(options_shell,SWT.SINGLE|SWT.BORDER);
		number_outputs_text.setFont(font);
    	number_outputs_text.setText(number_outputs.toString());
    	number_outputs_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
	    GridData text_grid_data1=new GridData();
	    text_grid_data1.verticalAlignment=SWT.FILL;
	    text_grid_data1.horizontalAlignment=SWT.FILL;
	    number_outputs_text.setLayoutData(text_grid_data1);
    	
		//Create the Ok button
		final Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont (font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data=new GridData();
		buttonOK_grid_data.verticalAlignment=SWT.FILL;
		buttonOK_grid_data.horizontalAlignment=SWT.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);
    	
    	
		//Create the cancel button
		final Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont (font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
		
		        
	    number_outputs_text.addListener (SWT.Modify, new Listener () {
		        public void handleEvent (Event event) {
		          try {
		        	  // Each keystroke is parsed. Text that is not an integer, including an empty
		        	  // field, disables Ok and leaves number_outputs_temp at the last value that
		        	  // did parse.
		        	  number_outputs_temp=new Integer(number_outputs_text.getText());  
		        	  buttonOK.setEnabled(true);
		        	  
		          } catch (Exception e) {
		        	 buttonOK.setEnabled(false);
		          }
		        }
		      });   
		buttonOK.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event){	
				
					// Refuse to change the number of outputs while invisible lines are connected
					if (box.is_invisible_line_connected()) {
						// The dialog still closes below, and neither the lines nor the output
						// count change.
						GoSim.text.append("\nError: Can't change number of signals when invisible lines are connected. Please make invisible lines visible before changing number of signals and then make them invisible again.");
					}else {
					
						// Every line is detached whenever Ok is applied, even when the count is
						// unchanged.
						box.disconnect_all_lines();
						// Clamps to 2..5 as the info text says: 0 or -3 becomes 2, and 7 becomes
						// 5.
						if (number_outputs_temp<2) {
							number_outputs_temp=new Integer(2);
						}
						if (number_outputs_temp>5) {
							number_outputs_temp=new Integer(5);
						}
						number_outputs=number_outputs_temp;
						
						//Set area size
						box.uppdatera_area();			
						// After clamping, 1 never occurs. Two outputs keep the 45,45 size, and 3
						// to 5 outputs double the first size argument to 90.
						if (number_outputs==1 || number_outputs==2) {
							box.set_height_and_width(45,45);
						}
						if (number_outputs==3 || number_outputs==4|| number_outputs==5) {
							box.set_height_and_width(90,45);
						}
						// The output count is set after the size changes, and the menu is rebuilt
						// after that.
						box.set_number_outputs(number_outputs);
						
						//Draw new stuff
						box.create_menu();	 
						box.uppdatera_area();
					}
				options_shell.dispose();
						
			}
		});
			
		buttonCancel.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event){	
				// Resets the edit to the committed count so the next dialog starts from it.
				number_outputs_temp=number_outputs;
				options_shell.dispose();	
			}
		});
	
		options_shell.setText("Split Vector Options");
	    
	
	    
	    //Ok open the shell!
	    options_shell.pack();
	    options_shell.open();
	
	    // Blocks until Ok or Cancel disposes the shell.
	    while (!options_shell.isDisposed()) {
		    if (!box.display.readAndDispatch())
		    	box.display.sleep();
	    }
	    font.dispose();
	    }
	    
	    
	    //Called when the user double-clicks on the block
	    public void double_click_action() {
	    	//Run that "options" part
	    	this.options();
	    }
	    
	    //Called when the simulation starts
	    public void sim_start() {
 	    }
	    
	    //Called when the simulation stops
	    public void sim_stop() {
    	
	    }
	    
	    //Called when GoSim stops
	    public void end_gosim_stop() {
    	
	    }
	    //Called on each simulation update
	    public void sim_update(String sim_data) {
    	
	    }
	    
	}
