/*
 * Scope1 is a diagram block that plots one to three signals with gnuplot. On the canvas it is a
 * Box with no outputs, framed by draw_graphics. The options dialog parses the signal count into
 * temp, and OK commits it to scope_inputs clamped to 1..3, then resizes and rewires the box. A
 * double-click builds a gnuplot script from scope_inputs and writes it under
 * GoSim.global_path/temp. It then runs gnuplot on a daemon thread, which posts the process's
 * output lines back to GoSim.text on the UI thread.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class Scope1 implements FunctionIdentity, Serializable {

		/**
		 * Fixed serialization id, so saved blocks keep loading while this value stays the same.
		 */
		private static final long serialVersionUID = 1234L;
		
		Box box=null;//shell needed to handle menu-commands and window updating
		
		/**
		 * Number of plotted signals; the OK handler keeps it in 1..3, and it drives the input
		 * count, the box size and the series in create_gnuplot_script.
		 */
		Integer scope_inputs = new Integer(1);
		/**
		 * Last integer parsed from the options text field; it reaches scope_inputs only when OK is
		 * pressed.
		 */
		Integer temp=new Integer(1);

		public Scope1(int x, int y, Display display_in, Shell sh, Canvas ca ){
			
				box=new Box(x, y, display_in, sh, ca);//creates a box with the menu that is the rectagle to draw in.
						
				// Starts with one input and a 45 by 45 box, matching the initial scope_inputs of
				// 1.
				box.set_number_inputs(1);
				box.set_number_outputs(0);
				box.create_menu();
				box.set_height_and_width(45, 45);
				box.set_title("Scope1");
				
				box.set_function_type(2);//1 =gain, 2 = visualisement etc
				box.set_FunctionIdentity(this);//makes this object of type fcn_data, is used for attributes
		}

			public void draw_graphics (){//make a scope graphic
				box.gc.setLineWidth(2);
				// Frame inset 5 pixels left and right and 8 from the top, 17 high; a 45 wide box
				// gives a 35 wide frame.
				box.gc.drawRectangle(box.x_start+5, box.y_start+8, box.width-10, 17);
			}
			
			public Box get_box(){
				return box;
			}
			
			public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca){//needed to make deep copy when editor-copy can..
				return new Scope1(x, y, display_in, sh, ca);
			}
			
			public String get_function(){
				return "Scope1";// is read by Function identity  memberclass by box class, is also used by Function to print the sfunction number.
			};

			public String[] get_parameters(){
				// Single parameter assigning the quoted temp path; with global_path "/sim" and
				// script_name "s1" it yields ='/sim/temp/s1'; followed by a newline.
				return new String[]{"='"+ GoSim.global_path + "/temp/"+box.script_name+"';\n"};
			};
			
			public String get_pre_loop_string(){
				return "";
			};
			
			public String get_post_loop_string(){
				return "";
			};
			 
	////////special//////////////////////////////////////	
			
			public void options(){
				// Modal child of the block's shell, so the parent gets no input until this dialog
				// is disposed.
				final Shell options_shell = new Shell(box.shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

				GridLayout grid_layout = new GridLayout();//create options window
				options_shell.setLayout(grid_layout);
				grid_layout.numColumns = 2;          
				grid_layout.makeColumnsEqualWidth=true;
				
				Label info_label = new Label(options_shell, SWT.NONE);
				// Font is created per dialog and disposed after the event loop below ends.
				Font font = new Font(box.display, new FontData("Arial", 16, SWT.NORMAL));
				info_label.setFont(font);
				info_label.setText("Scope1 can plot 1, 2 or 3 signals in one plot.\n" +
						"It uses gnuplot which must be installed on your system\n" +
						"for this block to function.\n" +
						"Double clicking during simulation will plot the data\n" +
						"generated until that time.\n"
						);
				GridData info_label_grid_data = new GridData();
				info_label_grid_data.horizontalSpan=2;
        info_label.setLayoutData(info_label_grid_data);
				
				Label label = new Label(options_shell, SWT.NONE);
				label.setFont(font);
				label.setText("Number of inputs, 1, 2 or 3:");

				final Text scope_inputs_text = new Text(options_shell,  SWT.SINGLE | SWT.BORDER);
				scope_inputs_text.setFont(font);
				scope_inputs_text.setText(scope_inputs.toString());
				temp = scope_inputs;//starts from the value shown, not one typed in a dialog left before
				scope_inputs_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));

				GridData text_grid_data = new GridData();
				text_grid_data.verticalAlignment = GridData.FILL;
				text_grid_data.horizontalAlignment = GridData.FILL; 
				text_grid_data.grabExcessHorizontalSpace = true;
	    	scope_inputs_text.setLayoutData(text_grid_data);
			    
			  //ok button  
			  final Button buttonOK = new Button(options_shell, SWT.PUSH);
        buttonOK.setFont(font);
    		buttonOK.setText("Ok");
				GridData buttonOK_grid_data = new GridData();
			  buttonOK_grid_data.verticalAlignment = GridData.FILL;
			  buttonOK_grid_data.horizontalAlignment = GridData.FILL;
        buttonOK.setLayoutData(buttonOK_grid_data);
    		  
        //cancel button
    		final Button buttonCancel = new Button(options_shell, SWT.PUSH);
        buttonCancel.setFont(font);
    		buttonCancel.setText("Cancel");
        buttonCancel.setLayoutData(buttonOK_grid_data);
			  
			  // Each edit reparses the text; empty or non-integer text disables OK and leaves temp
			  // at its last parsed value.
			  scope_inputs_text.addListener(SWT.Modify, new Listener() {//disable ok-button if text not a number
					public void handleEvent(Event event) {
						try{
							temp = new Integer(scope_inputs_text.getText());
							buttonOK.setEnabled(true);
						}catch (Exception e) { buttonOK.setEnabled(false); }
					}
				});
			  
	    	buttonOK.addListener (SWT.Selection, new Listener () {
						public void handleEvent (Event e) {

							// With invisible lines attached, the count stays unchanged, but the
							// dialog still closes below.
							if(box.is_invisible_line_connected()){
								GoSim.text.append("\nError: Can't change number of signals when invisible lines are connected. " +
										"Please make invisible lines visible before changing " +
										"number of signals and then make them invisible again."
										);
							}else{

								scope_inputs = temp;

								// Clamps out-of-range entries, e.g. 5 becomes 3 and 0 or -2
								// becomes 1.
								if(temp.intValue() >3) scope_inputs = new Integer(3);
								if(temp.intValue() < 1) scope_inputs = new Integer(1);
								
								// All lines are dropped even when the count is unchanged, since
								// the input count can change underneath them.
								box.disconnect_all_lines();
								box.uppdatera_area();

								if(scope_inputs.intValue()==1){
									box.set_number_inputs(1);
									box.set_height_and_width(45, 45);
								}else if(scope_inputs.intValue()==2){
									box.set_number_inputs(2);
									box.set_height_and_width(45, 45);
								}else if(scope_inputs.intValue()==3){
									box.set_number_inputs(3);
									// Three inputs need more room, so the first dimension grows
									// from 45 to 60.
									box.set_height_and_width(60, 45);
								}
								
								
							}

		    		    options_shell.dispose ();
	    		    }
	    });
	    	buttonCancel.addListener(SWT.Selection, new Listener () {
						public void handleEvent (Event e) {

		    		    options_shell.dispose ();
	    		    }
	    });

	    options_shell.setText("Scope1 Options");
	    options_shell.pack();
	    options_shell.open ();
	 
	    // Local event loop makes options() block until OK, Cancel or the close button disposes the
	    // dialog; then the font is freed and the area redrawn.
	    while (!options_shell.isDisposed ()) {
	        if (!box.display.readAndDispatch ()) box.display.sleep ();
	    }
	    font.dispose();
	    box.uppdatera_area();
			}
			
		public void double_click_action(){
			
			// create gnuplot script here...
							String gnu_script = create_gnuplot_script();
							
							GoSim.text.append("\nPlotting scope1_"+box.script_name+".");
							GoSim.text.append("\nCreating gnuplot script file...");
							
							
							// The script file is overwritten on each double-click; if writing
							// fails, the error is logged and gnuplot is still started on this
							// path.
							File file = new File(GoSim.global_path+"/temp/"+box.script_name+"gnuplot_script.gnup");
							try{
									PrintWriter pw = new PrintWriter(file);
									pw.print(gnu_script);
									pw.close();
							}
							catch (FileNotFoundException ex) {GoSim.text.append("\nFile create/write error: "+ex); }
							
							GoSim.text.append("\nPlotting with gnuplot, scope1_"+box.script_name+".");
			// start gnuplot thread
							final Runnable outputThread =  new Runnable (){

								 public void run() {
								    try {
								      // The -p flag keeps the gnuplot plot window open after
								      // gnuplot itself exits.
								      Process process = Runtime.getRuntime().exec(new String[] {"gnuplot", "-p", GoSim.global_path +"/temp/"+box.script_name+"gnuplot_script.gnup"});//gnuplot -p give info..
								
								      BufferedReader r1 = new BufferedReader( new InputStreamReader(process.getInputStream()));
								      BufferedReader r2 = new BufferedReader( new InputStreamReader(process.getErrorStream()));
								      
								      // One-element array so the UI runnable below can read the
								      // current line, since an inner class only captures
								      // effectively final variables.
								      final String[] line = {""};
																	 
								      // Because || short-circuits, stderr is read only once stdout
								      // has ended; from then on each pass reads stderr until it
								      // also returns null.
								      while(((line[0] = r1.readLine()) != null) || ((line[0] = r2.readLine()) != null)){
								      
								      			System.out.println(line[0]);
								      	
												 				// syncExec waits for the UI thread to append, so
												 				// line[0] is not overwritten by the next read before
												 				// it is shown.
												 				Display.getDefault ().syncExec (new Runnable () {
														      public void run(){ GoSim.text.append("\n"+line[0]); }
														    });

											}
									
									      // Reached only after both streams end, which happens
									      // when gnuplot exits.
									      process.destroy();
	
												Display.getDefault().syncExec (new Runnable () {
															     public void run() {GoSim.text.append("\nClosed gnuplot, scope1_"+box.script_name+".");} });	
								      
								       } 
								    catch(Exception ex) {
									   			System.out.println(ex);
								      		final Exception ex1 = ex;
												 		// GoSim.text is a UI widget, so even the error
												 		// message is appended through the UI thread.
												 		Display.getDefault().syncExec (new Runnable () {
															     public void run() {GoSim.text.append("\nStopped gnuplot, or error using it. "+ex1);} });
								   		 }

							}};
							
							// Running on a separate thread keeps the UI responsive while gnuplot
							// is open; as a daemon it does not keep the JVM alive on exit.
							Thread T = new Thread(outputThread);
						  T.setDaemon(true);
						  T.start();
				
			
			}
		
		/**
		 * Builds grid settings followed by one plot command with a series per input, read from
		 * files named <path><script_name>scope1.dat_1 up to _3; for two inputs it lists the _1 and
		 * _2 files.
		 */
		public String create_gnuplot_script(){
			String gnu_script = "#set title 'Some Math Functions'\n" +
			"set zeroaxis#gör y=0 lite tydligare (svarta prickar), meningslös...men varför inte\n" +
			"set border linewidth 1.1\n" +
			"set grid ytics lt 0 lw 1 lc rgb '#bbbbbb'\n" +
			"set grid xtics lt 0 lw 1 lc rgb '#bbbbbb'\n";
			
			String path = GoSim.global_path + "/temp/";
			
			String data_file_name = box.script_name + "scope1.dat";
			String plot_series = "";
			
			
				// scope_inputs is clamped to 1..3, so one branch always matches and plot_series is
				// never left empty.
				if(scope_inputs.intValue() == 1){
					plot_series = "plot '"+path+data_file_name+"_1'  with lines lc rgb '#0060ad' lw 2";
				}else if(scope_inputs.intValue() == 2){
					plot_series = "plot '"+path+data_file_name+"_1'  with lines lc rgb '#0060ad' lw 2, '"+path+data_file_name+"_2'  with lines lc rgb '#dd181f' lw 2";
				}else if(scope_inputs.intValue() == 3){
					plot_series = "plot '"+path+data_file_name+"_1'  with lines lc rgb '#0060ad' lw 2, '"+path+data_file_name+"_2'  with lines lc rgb '#dd181f' lw 2, '"+path+data_file_name+"_3'  with lines lc rgb '#008000' lw 2";
				}

			 gnu_script = gnu_script + plot_series;
			
			return gnu_script;
		}
		
		
	// not usable////////////	
		public void sim_start(){}; 

		public void sim_stop(){};

		public void end_gosim_stop(){}; 

		/**
		 * Incoming data lines are ignored; plots come only from the .dat files named in
		 * create_gnuplot_script.
		 */
		public void sim_update(String data_line){
			
		};

	
}
