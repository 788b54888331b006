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
 * A block with no inputs and one output. Its step times and values are kept as MATLAB-style vector
 * text and passed on unparsed.
 */
public class Step implements FunctionIdentity, Serializable {
	private static final long serialVersionUID = 1234L;
	 
    Box box = null;
    
    /**
     * Both default to "[0]". The _temp copies hold dialog edits until Ok commits them or Cancel
     * resets them.
     */
    String step_times="[0]";
    String step_values="[0]";
    String step_times_temp="[0]";
    String step_values_temp="[0]";
    
   
        //This is my constructor
        public Step(int x,int y, Display display_in, Shell sh, Canvas ca) {
	    	
	    	//Always create a new box
	    	box = new Box(x,y,display_in,sh,ca);
	    	
	    	
	    	box.set_number_inputs(0);   	
	    	box.set_number_outputs(1);

			box.create_menu();					//Create the "right-click"  menu
						
			box.set_height_and_width(45,45);			//Set the block size
			box.set_title("Step/s");
			// Type 1, as for the other blocks with no inputs.
			box.set_function_type(1);
			
			//Tell the box that I have been created and tell it how one can refer to me
			box.set_FunctionIdentity(this);
    }
    
    //Draw some graphics on the block
    public void draw_graphics() {
    	
    	box.gc.setLineWidth(2);
		// The array holds x,y pairs. From x_start+7 at y_end-16 the line rises to y_end-36 at
		// x_start+17, falls to y_end-10 at x_start+27 and ends at x_start+37, sketching a step up
		// and a step down.
		int point_list[]=new int[]{box.x_start+7,box.y_end-16,box.x_start+17,box.y_end-16,box.x_start+17,box.y_end-36,box.x_start+27,box.y_end-36,box.x_start+27,box.y_end-10,box.x_start+37,box.y_end-10};
		box.gc.drawPolyline(point_list);


    }
    
    public Box get_box() {
    	return box;
    }
    
    //Return a new block of the same kind at the given position
    public FunctionIdentity copy(int x,int y, Display display_in, Shell sh, Canvas ca) {
    	FunctionIdentity f=new Step(x,y,display_in,sh,ca);
    	return f;
    }
 
    //Return name of block
    public String get_function() {
    	return "Step";
    }
       
    //Return strings with parameters, all parameters should be in form of a string
    public String[] get_parameters() {
    	// Times come first, then values. With step_times "[1.5]" the first entry is "=[1.5];\n".
    	return new String[] {"="+step_times+";\n", "="+step_values+";\n"};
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

    	// The dialog starts from the committed values it shows, also after a close from the title bar
    	step_times_temp=step_times;
    	step_values_temp=step_values;
    	// Create the popup shell
    	final Shell options_shell=new Shell(box.shell, SWT.APPLICATION_MODAL|SWT.DIALOG_TRIM);
    	GridLayout grid_layout=new GridLayout();
    	
    	options_shell.setLayout(grid_layout);
    	grid_layout.numColumns=2;
    	// Each column is sized to its own content.
    	grid_layout.makeColumnsEqualWidth=false;
    	
    	//Create the information label
		Label info_label=new Label(options_shell,SWT.NULL);
		Font font=new Font(box.display,new FontData("Arial",16,SWT.NORMAL));
		info_label.setFont(font);
		// The rules stated here, equal lengths and time order, are not checked in this class. The
		// text is stored as typed.
		info_label.setText("This block creates one or several steps.\nIf the exact sample time doesn't exist GoSim will\nchoose the closest after.\nUse matlab vector syntax for inputs.\nVectors must have same length and be in time order.\n\nExample: at time 1.5 seconds make a step to 10:\nStep times: [1.5]\nStep values: [10]\n\nExample: make steps at times 2.1 and 5.3 seconds\nfrom values 0 to 8 to -20:\nStep times: [2.1 5.3] or [0 2.1 5.3]\nStep values: [8 -20] or [0 8 -20]\n");
		GridData info_label_grid_data=new GridData();
		info_label_grid_data.horizontalSpan=2;
		info_label.setLayoutData(info_label_grid_data);
		
		Label step_times_label=new Label(options_shell,SWT.NULL);
		step_times_label.setFont(font);
		step_times_label.setText("Step times:");
		
		final Text step_times_text=new Text(options_shell,SWT.SINGLE|SWT.BORDER);
		step_times_text.setFont(font);
		step_times_text.setText(step_times);
		step_times_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData text_grid_data1=new GridData();
		text_grid_data1.verticalAlignment=SWT.FILL;
		text_grid_data1.horizontalAlignment=SWT.FILL;
		step_times_text.setLayoutData(text_grid_data1);
		
		Label step_values_label=new Label(options_shell,SWT.NULL);
		step_values_label.setFont(font);
		step_values_label.setText("Step values:");
		
		final Text step_values_text=new Text(options_shell,SWT.SINGLE|SWT.BORDER);
		step_values_text.setFont(font);
		step_values_text.setText(step_values);
		step_values_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData text_grid_data2=new GridData();
		text_grid_data2.verticalAlignment=SWT.FILL;
		text_grid_data2.horizontalAlignment=SWT.FILL;
		step_values_text.setLayoutData(text_grid_data2);

    	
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
		buttonCancel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false));
		
		
			//ADD ALL LISTENERS
			step_times_text.addListener(SWT.Modify,new Listener(){
				public void handleEvent(Event event){	
					// Stored as typed on every keystroke, with no parsing.
					step_times_temp=step_times_text.getText();
					}
			});	
			step_values_text.addListener(SWT.Modify,new Listener(){
				public void handleEvent(Event event){	
					step_values_temp=step_values_text.getText();
				}
			});	

			//Add MY SPECIFIC LISTENERS
			buttonOK.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){	
					
					//Apply the changes	
					step_times=step_times_temp;
					step_values=step_values_temp;
					options_shell.dispose();
						
				}
			});
			
			buttonCancel.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){	
					
				//Don't apply the changes
				step_times_temp=step_times;
				step_values_temp=step_values;
				options_shell.dispose();
					
				}
			});
		
		options_shell.setText("Step Options");
		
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
