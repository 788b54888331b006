import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A block with two inputs, one output, no parameters and no options dialog. Double-clicking it
 * does nothing.
 */
public class Subtract implements FunctionIdentity, Serializable {
	private static final long serialVersionUID = 1234L;
	 
    Box box = null;
    
        //This is my constructor
        public Subtract(int x,int y, Display display_in, Shell sh, Canvas ca) {
	    	
	    	//Always create a new box
	    	box = new Box(x,y,display_in,sh,ca);
	    	
	    	
	    	box.set_number_inputs(2);   	
	    	box.set_number_outputs(1);

			box.create_menu();					//Create the "right-click"  menu
			
			box.set_height_and_width(45,45);			//Set the block size
			box.set_title("Subtract");
			// Type 3, as for the other blocks with inputs and outputs.
			box.set_function_type(3);
			
			//Tell the box that I have been created and tell it how one can refer to me
			box.set_FunctionIdentity(this);
    }
    
	   //Draw some graphics on the block
    public void draw_graphics() {
	    	
		//First create myself a font
    	Font font=new Font(box.display,new FontData("Arial",16,SWT.NORMAL));
		box.gc.setFont(font);
		
		// Draws "+" above "-". The minus gets a larger 22-point font and sits 9 pixels lower, and
		// each font is disposed after its text is drawn.
		box.gc.drawText("+", box.x_start+2, box.y_start+3, true);

		font.dispose();
    	font = new Font(box.display,new FontData("Arial",22,SWT.NORMAL));
		box.gc.setFont(font);
	
		box.gc.drawText("-", box.x_start+2, box.y_start+12, true);
		
		font.dispose();
    }
	    
    public Box get_box() {
    	return box;
    }
	    
    //Return a new block of the same kind at the given position
    public FunctionIdentity copy(int x,int y, Display display_in, Shell sh, Canvas ca) {
    	FunctionIdentity f=new Subtract(x,y,display_in,sh,ca);
    	return f;
    }
	 
    //Return name of block
    public String get_function() {
    	return "Subtract";
    }
	       
    //Return strings with parameters, all parameters should be in form of a string
    public String[] get_parameters() {
    	// No parameters are exported, so the array is always empty.
    	return new String [] {};
    }
	    
    //returns a string used before beginning the for loop in the simulation
    public String get_pre_loop_string() {
        return "";
    }
    
	public String get_post_loop_string() {
	    return "";
	}
	    
    //This block has no options
    public void options() {
    
    }
        
    //Called when the user double-clicks on the block
    public void double_click_action() {
    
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
