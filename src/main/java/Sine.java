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
 * A block with no inputs and one output. Its three parameters, A, k and phi, are kept as text and
 * passed on unparsed through get_parameters.
 */
public class Sine implements FunctionIdentity, Serializable {
	private static final long serialVersionUID = 1234L;
	 
    Box box = null;
    
    String A="1";
    String k="1";
    String phi="0";
    /**
     * The _temp copies collect edits while the options dialog is open. Only Ok copies them into A,
     * k and phi, and Cancel copies the committed values back so the next dialog starts from them.
     */
    String A_temp="1";
    String k_temp="1";
    String phi_temp="0";
 
        //This is my constructor
        public Sine(int x,int y, Display display_in, Shell sh, Canvas ca) {
	    	
	    	//Always create a new box
	    	box = new Box(x,y,display_in,sh,ca);
	    	
	    	
	    	box.set_number_inputs(0);   	
	    	box.set_number_outputs(1);

			box.create_menu();					//Create the "right-click"  menu
						
			box.set_height_and_width(45,45);			//Set the block size
			box.set_title("Sine");
			// Type 1, as for the other blocks with no inputs.
			box.set_function_type(1);
			
			//Tell the box that I have been created and tell it how one can refer to me
			box.set_FunctionIdentity(this);
    }
    
    //Draw some graphics on the block
    public void draw_graphics() {
    	
    	// A new font is made on every redraw and disposed right after the text is drawn, because
    	// an SWT Font holds an OS resource.
    	Font font = new Font(box.display, new FontData("Arial", 12, SWT.NORMAL));
		box.gc.setFont(font);
		
		box.gc.drawText("SIN", box.x_start+8, box.y_start+14, true);
	
		font.dispose();

    }
    
    public Box get_box() {
    	return box;
    }
    
    //Return a new block of the same kind at the given position
    public FunctionIdentity copy(int x,int y, Display display_in, Shell sh, Canvas ca) {
    	FunctionIdentity f=new Sine(x,y,display_in,sh,ca);
    	return f;
    }
 
    //Return name of block
    public String get_function() {
    	return "Sine";
    }
       
    //Return strings with parameters, all parameters should be in form of a string
    public String[] get_parameters() {
    	// The order is A, k, phi, each written as an assignment suffix. With A="2" the first entry
    	// is "=2;\n".
    	return new String[] {"="+A+";\n","="+k+";\n","="+phi+";\n"};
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
    	A_temp=A;
    	k_temp=k;
    	phi_temp=phi;
    	// Create the popup shell
    	final Shell options_shell=new Shell(box.shell, SWT.APPLICATION_MODAL|SWT.DIALOG_TRIM);
    	GridLayout grid_layout=new GridLayout();
    	
    	options_shell.setLayout(grid_layout);
    	// These fields are set after setLayout. That works because the layout reads them only when
    	// the shell is packed.
    	grid_layout.numColumns=2;
    	grid_layout.makeColumnsEqualWidth=true;
    	
    	//Create the information label
		Label info_label=new Label(options_shell,SWT.NULL);
		Font font=new Font(box.display,new FontData("Arial",16,SWT.NORMAL));
		info_label.setFont(font);
		// The trailing spaces widen the label, and pack sizes the dialog from it.
		info_label.setText("A*sin(k*x+phi)                       ");
		GridData info_label_grid_data=new GridData();
		info_label_grid_data.horizontalSpan=2;
		info_label.setLayoutData(info_label_grid_data);
		
		//Create the A label
		Label A_label=new Label(options_shell,SWT.NULL);
		A_label.setFont(font);
		A_label.setText("A:");
    	
    	//Create the A_text
		final Text A_text=new Text(options_shell,SWT.SINGLE|SWT.BORDER);
		A_text.setFont(font);
		A_text.setText(A);
		A_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData text_grid_data1=new GridData();
		text_grid_data1.verticalAlignment=SWT.FILL;
		text_grid_data1.horizontalAlignment=SWT.FILL;
		A_text.setLayoutData(text_grid_data1);
		
		//Create the k label
		Label k_label=new Label(options_shell,SWT.NULL);
		k_label.setFont(font);
		k_label.setText("k:");
    	
    	//Create the k_text
		final Text k_text=new Text(options_shell,SWT.SINGLE|SWT.BORDER);
		k_text.setFont(font);
		k_text.setText(k);
		k_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData text_grid_data2=new GridData();
		text_grid_data2.verticalAlignment=SWT.FILL;
		text_grid_data2.horizontalAlignment=SWT.FILL;
		k_text.setLayoutData(text_grid_data2);
    	
    	//Create the phi label
		Label phi_label=new Label(options_shell,SWT.NULL);
		phi_label.setFont(font);
		phi_label.setText("phi:");
		
		//Create the phi_text
		final Text phi_text=new Text(options_shell,SWT.SINGLE|SWT.BORDER);
		phi_text.setFont(font);
		phi_text.setText(phi);
		phi_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		phi_text.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false));
		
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
			A_text.addListener(SWT.Modify,new Listener(){
				public void handleEvent(Event event){	
						A_temp=A_text.getText();		
				}
			});	
			k_text.addListener(SWT.Modify,new Listener(){
				public void handleEvent(Event event){	
					k_temp=k_text.getText();		
				}
			});	
			phi_text.addListener(SWT.Modify,new Listener(){
				public void handleEvent(Event event){	
					phi_temp=phi_text.getText();		
				}
			});	

			//Add MY SPECIFIC LISTENERS
			buttonOK.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){	
					
					//Apply the changes							
					A=A_temp;
					k=k_temp;
					phi=phi_temp;
					options_shell.dispose();						
				}
			});
			
			buttonCancel.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event){	
					
					//Don't apply the changes							
					A_temp=A;
					k_temp=k;
					phi_temp=phi;
					options_shell.dispose();		
				}
			});
		
		options_shell.setText("Sine Options");
		
		
		//Ok open the shell!
		options_shell.pack();
		options_shell.open();

		// Runs a local event loop, so options() returns only after Ok or Cancel disposes the
		// shell.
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
