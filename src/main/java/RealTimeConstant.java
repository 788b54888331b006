/*
 * A simulation block with no inputs and one output, whose numeric value the user can change while
 * a simulation runs. The constructor sets up a Box, draw_graphics shows the value inside it, and
 * get_parameters hands the value and a temp file path to the generated script. options() opens a
 * window with a text field, a slider and scale fields, and runs its own event loop until that
 * window is disposed. Each Set or slider change commits constant_val under synch_obj; while
 * GoSim.process is non-null, write_file_synch starts a daemon thread that waits for the previous
 * value file to disappear and then writes the new value. The *_temp fields hold edits from the
 * window that are not yet committed.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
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
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RealTimeConstant implements FunctionIdentity,Serializable{

	private static final long serialVersionUID = 1234L;
	Box box = null;
	/**
	 * Committed value as text. It is drawn in the box, passed to the script and written to the
	 * file, and it is shared between the UI thread and the writer thread under synch_obj.
	 */
	String constant_val="0";
	/**
	 * Holds the text field's edit in normalized Double form, or reverts to constant_val when the
	 * text does not parse.
	 */
	String constant_val_temp="0";
	Double scale_min = new Double(0);
	Double scale_min_temp = new Double(0);
	Double scale_max = new Double(100);
	Double scale_max_temp = new Double(100);
	Double scale_inc = new Double(1);
	Double scale_inc_temp = new Double(1);
	/**
	 * Number of slider steps, ceil((max-min)/inc); the default of 100 matches range 0..100 with
	 * increment 1.
	 */
	int scale_max_swt = 100;
	/**
	 * Last slider position, restored when the window is reopened.
	 */
	int skal_pos = 0;
	
	/**
	 * Static, so writes from every block instance serialize on the same lock.
	 */
	static Object synch_obj = new Object();
	/**
	 * False from the start of a write until the writer thread has printed the value. Changes in
	 * that span update constant_val but start no new thread; the pending write reads constant_val
	 * under the lock at print time, so it picks up the latest value.
	 */
	boolean allow_write = true;
	
	/**
	 * Transient, so it is null after deserialization, which every null check on it allows for.
	 */
	transient Shell options_shell;
	public RealTimeConstant(int x, int y, Display display_in,Shell sh, Canvas ca){
		box = new Box(x,y,display_in,sh,ca);
		box.set_number_inputs(0);
		box.set_number_outputs(1);
		

		box.create_menu();
		box.set_height_and_width(45, 45);
		box.set_title("Real Time\nConstant");
		box.set_function_type(1);	
		box.set_FunctionIdentity(this);
		
	}
	/**
	 * Up to 4 characters are drawn on one line. From 5 to 8 characters the text is split after the
	 * 4th character and drawn higher (y+6) to fit two lines, e.g. "12.345" becomes "12.3" and
	 * "45". Anything longer shows only "C" in a larger font. A font is created and disposed on
	 * each call.
	 */
	public void draw_graphics(){
		if(constant_val.length()<=4){
			Font font = new Font(box.display,new FontData("Arial", 12, SWT.NORMAL));
			box.gc.setFont(font);
			box.gc.drawText(constant_val, box.x_start+4, box.y_start+14,true);
			font.dispose();
		}
		else if(constant_val.length()<=8){
			Font font = new Font(box.display,new FontData("Arial", 12, SWT.NORMAL));
			box.gc.setFont(font);
			box.gc.drawText(constant_val.substring(0,4)+"\n"+constant_val.substring(4,constant_val.length()), box.x_start+4, box.y_start+6,true);
			font.dispose();
		}
		else if(constant_val.length()>8){
			Font font = new Font(box.display,new FontData("Arial", 20, SWT.NORMAL));
			box.gc.setFont(font);
			box.gc.drawText("C", box.x_start+12, box.y_start+8,true);
			font.dispose();
		}
		
	}
	public Box get_box(){
		return box;
	}
	
	/**
	 * The copy starts from default value and scale; this instance's settings are not carried over.
	 */
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca) {
		return new RealTimeConstant(x,y,display_in,sh,ca);
	}
	public String get_function(){
		return "RealTimeConstant";
	}
	public String[] get_parameters(){
		// The second entry is the quoted path of the same file write_file_synch creates, built
		// from the same global path and box.script_name.
		String[] str = {"="+constant_val+";\n","='"+GoSim.global_path+"/temp/RealTimeConstant_"+box.script_name+"';\n"};
		return str;
	}
	public String get_pre_loop_string(){
		return "";
	}
	public String get_post_loop_string(){
		return "";
	}
	
	/**
	 * Any window already open is closed first, so each block has at most one options window.
	 */
	public void options() {
	
		if(options_shell!=null)
			if(!options_shell.isDisposed())
				options_shell.dispose();
		
		options_shell = new Shell(box.display);
		// The window starts from the committed values it shows, also after a close from the title bar
		constant_val_temp = constant_val;
		scale_min_temp = scale_min;
		scale_max_temp = scale_max;
		scale_inc_temp = scale_inc;
		
		GridLayout grid_layout = new GridLayout();
		options_shell.setLayout(grid_layout);
		grid_layout.numColumns = 2;
		grid_layout.makeColumnsEqualWidth = true;
		
		Text info_text = new Text(options_shell,SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
		Font font = new Font(box.display,new FontData("Arial", 16, SWT.NORMAL));
		info_text.setFont(font);
		info_text.setBackground(box.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		info_text.setText("" +
				"Real time constant sets a value in real time.\n\n"+
				"The scale can be changed with the arrow buttons (1 step) and "+
				"Page Up/Down (10 steps) and Home/End (min/max) and of course the mouse.\n\n"+
				"Using the keyboard eliminates the lag in the scope if you are watching it during simulation."+
				"\n\nThe synchronization with an open scope is poor when the simulation time is short."+
				"\n\n");
		GridData info_text_grid_data = new GridData();
		info_text_grid_data.horizontalSpan = 2;
		info_text_grid_data.widthHint = 500;
		info_text.setLayoutData(info_text_grid_data);
		
		
		
		
		
		final Text constant_val_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		constant_val_text.setFont(font);
		// Focus starts in the value field so typing edits the constant at once.
		constant_val_text.setFocus();
		constant_val_text.setText(constant_val);
		constant_val_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData const_val_text_grid_data = new GridData();
		const_val_text_grid_data.verticalAlignment = GridData.FILL;
		const_val_text_grid_data.horizontalAlignment = GridData.FILL;
		constant_val_text.setLayoutData(const_val_text_grid_data);
	
		final Button set_button = new Button(options_shell, SWT.PUSH);
		set_button.setFont(font);
		set_button.setText("Set value");
		GridData set_button_grid_data = new GridData();
		set_button_grid_data.verticalAlignment = GridData.FILL;
		set_button_grid_data.horizontalAlignment = GridData.FILL;
		set_button.setLayoutData(set_button_grid_data);

		// The slider works in integer positions 0..scale_max_swt; the value is derived as
		// position*inc+min.
		final Scale constant_scale = new Scale(options_shell,SWT.HORIZONTAL);
		constant_scale.setMinimum(0);
		constant_scale.setMaximum(scale_max_swt);
		constant_scale.setIncrement(1);
		constant_scale.setSelection(skal_pos);
		GridData constant_scale_grid_data = new GridData();
		constant_scale_grid_data.verticalAlignment = GridData.FILL;
		constant_scale_grid_data.horizontalSpan = 2;
		constant_scale_grid_data.horizontalAlignment = GridData.FILL;
		constant_scale.setLayoutData(constant_scale_grid_data);
		
		final Label scale_min_label = new Label(options_shell,SWT.NONE);
		scale_min_label.setFont(font);
		scale_min_label.setText("Scale min:");
		
		final Text scale_min_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		scale_min_text.setFont(font);
		scale_min_text.setText(scale_min.toString());
		scale_min_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData scale_min_text_grid_data = new GridData();
		scale_min_text_grid_data.verticalAlignment = GridData.FILL;
		scale_min_text_grid_data.horizontalAlignment = GridData.FILL;
		scale_min_text.setLayoutData(scale_min_text_grid_data);
		
		final Label scale_max_label = new Label(options_shell,SWT.NONE);
		scale_max_label.setFont(font);
		scale_max_label.setText("Scale max:");
		
		final Text scale_max_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		scale_max_text.setFont(font);
		scale_max_text.setText(scale_max.toString());
		scale_max_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData scale_max_text_grid_data = new GridData();
		scale_max_text_grid_data.verticalAlignment = GridData.FILL;
		scale_max_text_grid_data.horizontalAlignment = GridData.FILL;
		scale_max_text.setLayoutData(scale_max_text_grid_data);
		
		final Label scale_inc_label = new Label(options_shell,SWT.NONE);
		scale_inc_label.setFont(font);
		scale_inc_label.setText("Scale increment:");
		
		final Text scale_inc_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		scale_inc_text.setFont(font);
		scale_inc_text.setText(scale_inc.toString());
		scale_inc_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData scale_inc_text_grid_data = new GridData();
		scale_inc_text_grid_data.verticalAlignment = GridData.FILL;
		scale_inc_text_grid_data.horizontalAlignment = GridData.FILL;
		scale_inc_text.setLayoutData(scale_inc_text_grid_data);
		
		final Button set_scale_button = new Button(options_shell, SWT.PUSH);
		set_scale_button.setFont(font);
		set_scale_button.setText("Set scale");
		GridData set_scale_button_grid_data = new GridData();
		set_scale_button_grid_data.verticalAlignment = GridData.FILL;
		set_scale_button_grid_data.horizontalSpan = 2;
		set_scale_button_grid_data.horizontalAlignment = GridData.FILL;
		set_scale_button.setLayoutData(set_scale_button_grid_data);
		
		final Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment = GridData.FILL;
		buttonOK_grid_data.horizontalAlignment = GridData.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);
		
		Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		

		
		// A successful parse stores the normalized form, e.g. "5" becomes "5.0". On failure Ok and
		// Set are disabled, so text that does not parse cannot be committed.
		constant_val_text.addListener(SWT.Modify,new Listener(){
			public void handleEvent(Event event) {
				constant_val_temp = constant_val_text.getText();
				
				try{
					Double temp = new Double(constant_val_text.getText());
					constant_val_temp = temp.toString();
					buttonOK.setEnabled(true);
					set_button.setEnabled(true);
					
					}
					catch(Exception excep){
						constant_val_temp = constant_val;
						buttonOK.setEnabled(false);
						set_button.setEnabled(false);
						
					}
			}
		});
		

		// Commits the edited value under the lock, then starts a file write only if a simulation
		// process exists and no write is pending.
		set_button.addListener(SWT.Selection, new Listener() {
			
			public void handleEvent(Event event){
				
				synchronized(synch_obj){
					constant_val = constant_val_temp;
				}

				if(GoSim.process!=null&&allow_write)
				write_file_synch();
				box.uppdatera_area();
			}
		});
		
		// For example, with min 0, inc 0.5 and position 3 the value is 1.5. Setting the text field
		// afterwards fires its Modify listener, which re-parses the same value into
		// constant_val_temp.
		constant_scale.addListener(SWT.Selection, new Listener() {

			
			public void handleEvent(Event event) {
				
				synchronized(synch_obj){
					constant_val = String.valueOf(constant_scale.getSelection()*scale_inc.doubleValue()+scale_min.doubleValue());
					}
				
				if(GoSim.process!=null&&allow_write)
				write_file_synch();
				skal_pos = constant_scale.getSelection();
				constant_val_text.setText(constant_val);
				box.uppdatera_area();
			}
		});

		// The scale fields only update their temp copies; nothing is committed until Set scale is
		// pressed.
		scale_min_text.addListener(SWT.Modify,new Listener(){
				
				
				public void handleEvent(Event event) {
					
					
						try{
							scale_min_temp = new Double(scale_min_text.getText());
							
							buttonOK.setEnabled(true);
							set_scale_button.setEnabled(true);
							
							}
							catch(Exception excep){
								scale_min_temp = scale_min;
							
								buttonOK.setEnabled(false);
								set_scale_button.setEnabled(false);
							}
					}
				
		});
		scale_max_text.addListener(SWT.Modify,new Listener(){
			
			
			public void handleEvent(Event event) {
				
				
					try{
						scale_max_temp = new Double(scale_max_text.getText());
					
						buttonOK.setEnabled(true);
						set_scale_button.setEnabled(true);
						
						}
						catch(Exception excep){
							scale_max_temp = scale_max;
						
							buttonOK.setEnabled(false);
							set_scale_button.setEnabled(false);
						}
				}
			
	});
		
		scale_inc_text.addListener(SWT.Modify,new Listener(){
			
			
			public void handleEvent(Event event) {
				
				
					try{
						scale_inc_temp = new Double(scale_inc_text.getText());
						
						buttonOK.setEnabled(true);
						set_scale_button.setEnabled(true);
						
						}
						catch(Exception excep){
							scale_inc_temp = scale_inc;
							
							buttonOK.setEnabled(false);
							set_scale_button.setEnabled(false);
						}
				}
			
	});
		// Invalid input (max below min, an increment wider than the range, or an increment of zero
		// or less) restores the three fields to the committed scale. Each setText fires a Modify
		// listener, which resets the temps.
		set_scale_button.addListener(SWT.Selection, new Listener() {

			
			public void handleEvent(Event event) {
				
				double min = scale_min_temp.doubleValue();
				double max = scale_max_temp.doubleValue();
				double inc = scale_inc_temp.doubleValue();
				if(max<min||inc>max-min||inc<=0){
					scale_min_text.setText(scale_min.toString());
					scale_max_text.setText(scale_max.toString());
					scale_inc_text.setText(scale_inc.toString());
				}
				else{
					// Example: min 0, max 10, inc 3 gives ceil(10/3)=4 steps, and max becomes
					// 4*3+0=12, so the top slider position lands exactly on a step.
					scale_max_swt = (int)Math.ceil((max-min)/inc);
					constant_scale.setMaximum(scale_max_swt);
					
					
					System.out.println("scale_max_swt: "+scale_max_swt);
					max = Math.ceil((max-min)/inc)*inc+min;
					System.out.println("max: "+max);
					System.out.println("min: "+min);
					System.out.println("inc: "+inc);
					scale_max = new Double(max);
					
					// Min and increment are committed only on the valid branch, after max has been
					// recomputed from them.
					scale_min = scale_min_temp;
					scale_inc = scale_inc_temp;
				
					scale_max_text.setText(scale_max.toString());
				}
				
				// In both branches the slider returns to 0, so the value becomes the committed
				// scale_min and is written like any slider change.
				constant_scale.setSelection(0);
				synchronized(synch_obj){
					constant_val = String.valueOf(constant_scale.getSelection()*scale_inc.doubleValue()+scale_min.doubleValue());
					}
				
				if(GoSim.process!=null&&allow_write)
					write_file_synch();
				skal_pos = constant_scale.getSelection();
				constant_val_text.setText(constant_val);
				box.uppdatera_area();
			}
		});
		// Ok commits the edited text to constant_val but starts no file write. Disposing the shell
		// ends the event loop in options().
		buttonOK.addListener(SWT.Selection, new Listener() {


			public void handleEvent(Event event) {
			
				constant_val = constant_val_temp;
				options_shell.dispose();
			}
		});


		// Only the temps are reverted; values already committed through Set or the slider stay in
		// effect.
		buttonCancel.addListener(SWT.Selection, new Listener() {


			public void handleEvent(Event event) {
				constant_val_temp = constant_val;
				scale_min_temp = scale_min;
				scale_max_temp = scale_max;
				scale_inc_temp = scale_inc;
				
				options_shell.dispose();
			}
		});

		
		options_shell.setText("Real Time Constant Options");
		
		options_shell.pack();
		options_shell.open();
		
		// options() returns only after the window is disposed. The font is disposed after that
		// because the widgets use it until then.
		while(!options_shell.isDisposed())
			if(!box.display.readAndDispatch())
				box.display.sleep();
		font.dispose();
	
	}
	
	/**
	 * allow_write is cleared here, on the calling thread, before the thread starts, so a second
	 * change in quick succession cannot start a second writer.
	 */
	public void write_file_synch(){//writes varible to file from gui
		
		allow_write = false;
		System.out.println("write file ");
		Thread writer_thread = new Thread(new Runnable(){
			
			
			public void run(){
				boolean file_exists = true;
				
				File file_path = new File(GoSim.global_path+"/temp/");
				File file = new File(GoSim.global_path+"/temp/RealTimeConstant_" + box.script_name);
				// When the temp directory is empty or cannot be listed, the waiting loop is
				// skipped and the file is written at once.
				File[] file_list1 = file_path.listFiles();
				// wait until the previously written value file is gone before writing a new one
				if(file_list1!=null&&file_list1.length>0)
				while(file_exists&&GoSim.process!=null){
				
					File[] file_list = file_path.listFiles();
					
					if(file_list!=null)
					for(int i = 0;i<file_list.length; i++)
						if(file_list[i].getPath().equals(file.getPath())){
							System.out.println("finns");
							file_exists = true;
							break;
						}
						else{
							System.out.println("finns ej");
							file_exists = false;
						}
					
					// A null or empty listing counts as the file being absent.
					if(file_list==null||file_list.length==0){
						System.out.println("tom mapp, finns ej");
						file_exists = false;	
					}
					
					
					try{Thread.sleep(10);}catch(InterruptedException excep){;}
				}
				
				System.out.println("skriver fil");
				try {
					// PrintWriter creates the file or truncates an existing one.
					PrintWriter printWriter = new PrintWriter(file);
					// The value is read under the lock, and allow_write is reset inside the lock,
					// so any change committed after this point starts a new write.
					synchronized(synch_obj){
								printWriter.print(constant_val);
						
						allow_write = true;
					}
					printWriter.close();
					
				} catch (FileNotFoundException excep) {
					
					// The flag is reset on failure so later changes can try again; the error is
					// shown in GoSim.text.
					allow_write = true;
					GoSim.text.append("\nFile create/write error, Real Time Constant: " + excep);
				}
			}
		});
		// As a daemon thread, a writer still waiting for the file to disappear does not keep the
		// JVM alive.
		writer_thread.setDaemon(true);
		writer_thread.start();

	}
	
	/**
	 * The open window is closed first, and options() is then queued with asyncExec, so its event
	 * loop starts from the event queue rather than inside the double-click handler.
	 */
	public void double_click_action(){
		if(options_shell!=null){
			
			
			if(!options_shell.isDisposed())
				options_shell.dispose();
		}
		Display.getDefault().asyncExec(new Runnable(){
			
			public void run(){
				options();
			}
		});
		
	}
	public void sim_start(){;}
	public void sim_update(String str){;}
	public void sim_stop(){;}
	/**
	 * Disposing the window also ends the event loop running in options().
	 */
	public void end_gosim_stop(){
		 if(options_shell!=null)
			 if(!options_shell.isDisposed()){
					options_shell.dispose();
				 }
	}
}
