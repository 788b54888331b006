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

//Real Time Scope
public class RealTimeScope implements FunctionIdentity, Serializable{
	private static final long serialVersionUID = 1234L;
	Box box=null;//grafiskt block
	
	Integer scope_inputs=new Integer(1);
	//		temporary variables when options are changed
	Integer temp=new Integer(1);
	String time_horizon="stop_";
	String time_horizon_temp="stop_";
	boolean auto_start=false;
	boolean sim_start_flag=false;//flagga som sätts under sim_start() så att skriptet pausar och loopar
	
	boolean end_program=false;//flagga för att skilja på att gnuplot stängs och att programmet avslutas
	
	/**
	 * Process and Thread cannot be serialized, so these come back null after deserialization and a
	 * restored scope starts with no gnuplot running.
	 */
	transient Process gnup_process;//gnuplot process
	transient Thread wait_thread;
	
	/**
	 * Builds the block with one input port and no outputs; options() can later change the input
	 * count to 2 or 3.
	 */
	public RealTimeScope(int x, int y, Display display_in, Shell sh, Canvas ca)
	{
		box = new Box(x,y,display_in,sh,ca);
		box.set_number_inputs(1);
		box.set_number_outputs(0);
		box.create_menu();
		box.set_height_and_width(45, 45);
		box.set_title("Real Time\nScope");
		box.set_function_type(2);
		box.set_FunctionIdentity(this);
	}
	
	public void draw_graphics(){
		//rita ut
		box.gc.setLineWidth(2);
		box.gc.drawRectangle(box.x_start+5, box.y_start+6, box.width-10, 17);
		//cirkel
		box.gc.drawOval(box.x_start+(box.width/2)-7, box.y_start+27, 14, 14);
		//linje
		box.gc.drawLine(box.x_start+(box.width/2), box.y_start+35, box.x_start+(box.width/2), box.y_start+27);
		//skriv auto om auto_start=true
		if (auto_start){
			// SWT fonts hold native resources, so the font is created and disposed on every draw.
			Font font = new Font(box.display,new FontData("Arial", 10, SWT.BOLD));
			box.gc.setFont(font);
			box.gc.drawText("Auto", box.x_start+8, box.y_start+7,true);
			font.dispose();
		}
	}
	
	public Box get_box(){
		return box;
	}//end get_box()
	
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca){
		return new RealTimeScope(x,y,display_in,sh,ca);
	}//end copy
	
	public String get_function(){
		return "RealTimeScope";
	}//end get_function()
	
	//returnerar en String array med inparametrarna
	public String [] get_parameters(){
		// The first entry is the quoted data path, for example
		// "='<global_path>/temp/<script_name>';\n". The second is the horizon text inserted as
		// typed, "stop_" by default.
		return (new String[]{"='"+GoSim.global_path+"/temp/"+box.script_name+"';\n",
				"="+time_horizon+";\n"
		});
	}//end get_parameters()
	
	//Se kommentaren vid deklaration av metoden i FunctionIdentity
	public String get_pre_loop_string(){
		return "";
	}//end pre_loop_string
	
	public String get_post_loop_string(){
		return "";
	}
	
	public void options(){
		//skapa ett optionsfönster
		final Shell options_shell= new Shell(box.shell,SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
		GridLayout grid_layout = new GridLayout();
		options_shell.setLayout(grid_layout);
		grid_layout.numColumns=2;
		grid_layout.makeColumnsEqualWidth=true;
		
		final Text info_text=new Text(options_shell, SWT.READ_ONLY|SWT.MULTI| SWT.WRAP);
		Font font = new Font(box.display,new FontData("Arial", 16, SWT.NORMAL));
		info_text.setFont(font);
		info_text.setBackground(box.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		info_text.setText("Real time scope can plot 1, 2 or 3 signals in one plot. It plots in real time with a horizon chosen by the user.\n"+
		"The horizon has to be a multiple of the sampling time, or it can be equal or larger than the stop time to plot all data as the simulation is active. " +
		"The last horizon when the simulation stops is always shown.\nstop_ is the stop time and can be used as horizon to continously plot all of the simulation data.\n"+
		"The sample time is h_ and can also be used to create a multiple like h_*n.\n"+
		"Auto start means that it starts plotting when the simulation is started.\n"+
		"The plot can be started/stopped manually by double clicking on it when the simulation is running.\n");
		final GridData info_text_grid_data = new GridData();
		info_text_grid_data.horizontalSpan=2;
		info_text_grid_data.widthHint=500;
		info_text.setLayoutData(info_text_grid_data);
		
		Label inputs_label = new Label(options_shell,SWT.NONE);
		inputs_label.setFont(font);
		inputs_label.setText("Number of inputs, 1, 2 or 3:");
		final Text scope_inputs_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		scope_inputs_text.setFont(font);
		scope_inputs_text.setText(scope_inputs.toString());
		temp=scope_inputs;//börjar från de sparade värdena, även efter ett fönster stängt i titelraden
		time_horizon_temp=time_horizon;
		scope_inputs_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		final GridData text_grid_data = new GridData();
		text_grid_data.verticalAlignment=SWT.FILL;
		text_grid_data.horizontalAlignment=SWT.FILL;
		text_grid_data.grabExcessHorizontalSpace=true;
		scope_inputs_text.setLayoutData(text_grid_data);
		
		Label time_horizon_label = new Label(options_shell,SWT.NONE);
		time_horizon_label.setFont(font);
		time_horizon_label.setText("Time horizon (sec):");
		final Text time_horizon_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		time_horizon_text.setFont(font);
		time_horizon_text.setText(time_horizon);
		time_horizon_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		final GridData time_horizon_grid_data = new GridData();
		time_horizon_grid_data.verticalAlignment=SWT.FILL;
		time_horizon_grid_data.horizontalAlignment=SWT.FILL;
		time_horizon_text.setLayoutData(time_horizon_grid_data);
		
		Label empty_label = new Label(options_shell,SWT.NONE);
		empty_label.setFont(font);
		empty_label.setText("");
		
		final Button button_auto = new Button(options_shell, SWT.CHECK);
		button_auto.setFont(font);
		button_auto.setText("Auto start");
		button_auto.setSelection(auto_start);
			
		final Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		final GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment=SWT.FILL;
		buttonOK_grid_data.horizontalAlignment=SWT.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);
		
		final Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
				
		scope_inputs_text.addListener( SWT.Modify, new Listener () {
			public void handleEvent (Event event){
				try{
					// Only values that parse as integers enable OK, so temp is never left
					// unparsable when OK is pressed.
					temp=new Integer(scope_inputs_text.getText());
					buttonOK.setEnabled(true);
				}
				catch(Exception e){
					buttonOK.setEnabled(false);
				}
			}});
		
		time_horizon_text.addListener( SWT.Modify, new Listener () {
			public void handleEvent (Event event){
				
				time_horizon_temp=time_horizon_text.getText();
			
			}});
		
		//när OK-knappen klickas sparar vi textsträngen
		// och stänger ned fönstret
		buttonOK.addListener( SWT.Selection, new Listener () {
			public void handleEvent (Event event){
				time_horizon=time_horizon_temp;
				auto_start=button_auto.getSelection();
				
				// The input count stays unchanged while invisible lines are connected; temp is
				// reset so the rejected value is not applied later.
				if(box.is_invisible_line_connected()){
					GoSim.text.append("\nError: Can't change number of signals when invisible lines are connected. Please make invisible lines visible before changing number of signals and then make them invisible again.");
					temp=scope_inputs;
				}
				//ändra antalet ingångar om det har ändrats
				else if(scope_inputs.intValue()!=temp.intValue()){
					// Clamped to 1..3 when OK is pressed. For example, 5 becomes 3, and 0 or -2
					// becomes 1.
					scope_inputs=temp;
					if(temp.intValue()>3)
						scope_inputs=new Integer(3);
					if(temp.intValue()<1)
						scope_inputs=new Integer(1);
					//ta bort alla linjer
					box.disconnect_all_lines();
					//uppdatera rutan
					box.uppdatera_area();
					//flytta/ta bort portar
					if (scope_inputs.intValue()==1){
						box.set_number_inputs(1);
						box.set_height_and_width(45, 45);
					}
					else if (scope_inputs.intValue()==2){
						box.set_number_inputs(2);
						box.set_height_and_width(45, 45);
					}
					else if (scope_inputs.intValue()==3){
						box.set_number_inputs(3);
						// Three ports need a taller block: 60 instead of 45.
						box.set_height_and_width(60, 45);
					}
				}
				
				box.uppdatera_area();
				options_shell.dispose();
			}});
		
		//återställ de temporära värdena och stäng fönstret
		buttonCancel.addListener( SWT.Selection, new Listener () {
			public void handleEvent (Event event){
				// The temp fields outlive the dialog and change only on edits, since the Modify
				// listeners are added after setText. options() sets them when it opens, and they
				// are reset here too, so a later OK without edits commits no stale values.
				time_horizon_temp=time_horizon;
				temp=scope_inputs;
				options_shell.dispose();	
			}});
		
		options_shell.setText("Real Time Scope Options");
		options_shell.pack();
		options_shell.open();
		 // Blocks until OK or Cancel disposes the dialog.
		 while (!options_shell.isDisposed ()){
			 if (!box.display.readAndDispatch ()){
				 box.display.sleep ();
			 }
		 }
		 font.dispose();
	}//end options
	
	public void double_click_action(){
		// Toggles: starts plotting if nothing runs; otherwise destroying the process ends the
		// reader's loop.
		if (gnup_process==null){
			real_time_plot();
		}
		else{
			gnup_process.destroy();
			gnup_process=null;
		}
	}//end double_click_function
	
	public void real_time_plot(){
		String gnu_script=create_gnuplot_script();
		GoSim.text.append("\nPlotting real time scope_"+box.script_name+".");
		GoSim.text.append("\nCreating gnuplot (real time) script file...");
		File file=new File(GoSim.global_path+"/temp/"+box.script_name+"gnuplot_script.gnup");
		// skriv till fil
		try{
	    	PrintWriter printWriter = new PrintWriter(file);
			printWriter.print(gnu_script);
			printWriter.close();
		}catch(FileNotFoundException e){GoSim.text.append("\nFile create/write error: "+e);}
		
		//Kalla till gnuplot med en skriptfil som inparameter och skriv ut till textfönstret.
		
		GoSim.text.append("\nPlotting with gnuplot (real time), scope_"+box.script_name+".");
		
		Thread outputThread = new Thread(new Runnable(){ 
	      public void run(){ 
	        try {
	        	//stäng ned eventuell tidigare realtime gnuplot_process
	        	if(gnup_process!=null){		 	
		        	gnup_process.destroy();
		        	gnup_process=null;
		        	//avbryt en eventuell tidigare nedstängningstråd som körs
		        	if(wait_thread!=null)
		        		wait_thread.interrupt();
		        	try{ 
		        		// Gives the destroyed process 100 ms to exit before a new gnuplot is
		        		// started.
		        		Thread.sleep(100);
		        	}
		        	catch (InterruptedException ex){
		        		Thread.currentThread().interrupt();
		        	}
		        }
	        	// -p keeps the plot window open after gnuplot exits. The script file was written
	        	// before this thread started; if that write failed, only a message was logged.
	        	// Standard error joins standard output, so gnuplot's warnings in the replot loop
	        	// cannot fill a pipe that nobody reads.
	        	gnup_process = new ProcessBuilder(new String[] {"gnuplot", "-p", GoSim.global_path+"/temp/"+box.script_name+"gnuplot_script.gnup"}).redirectErrorStream(true).start();
	        	BufferedReader reader = new BufferedReader(new InputStreamReader(gnup_process.getInputStream()));
	        	BufferedReader error_reader = new BufferedReader(new InputStreamReader(gnup_process.getErrorStream()));	        	
	        	// A one-element array so the loop can reassign the line while the anonymous
	        	// Runnable still captures a final reference.
	        	final String [] line={""};
	        	// Standard error comes with standard output, so error_reader only meets its end.
	        	while( (line[0] = reader.readLine()) != null || (line[0] = error_reader.readLine()) != null){
		            // syncExec blocks until the text is appended on the UI thread, so line[0] is
		            // not overwritten by the next read before it is shown.
		            Display.getDefault().syncExec(new Runnable() { 
		              public void run() {
		            	  GoSim.text.append("\n"+line[0]);
		              } 
		            }); 	            
          		}
	        	gnup_process.destroy();
	        	gnup_process=null;
	        	if (!end_program) Display.getDefault().syncExec(new Runnable() { 
		              public void run() {
		            	  GoSim.text.append("\nClosed gnuplot (real time), scope_"+box.script_name+".");
		              } 
		        }); 	        	            	
	        }catch(final Exception e){
	        		gnup_process=null;
	        		System.out.println(e);
	        	if (!end_program) Display.getDefault().syncExec(new Runnable() { 
	        			public void run() {
	        				GoSim.text.append("\nStopped gnuplot (real time), or error using it. "+e);
	        			} 
	        	});
	        }
	      } 
		});
		// Daemon, so a still-running gnuplot reader does not keep the JVM alive.
		outputThread.setDaemon(true); 
		outputThread.start();
	}//end real_time_plot
	
	public String create_gnuplot_script(){
		//skapa en lämplig gnuplot-sträng
		String script=	"#set title 'Some Math Functions'\n"+
						"set zeroaxis#gör y=0 lite tydligare (svarta prickar), meningslös...men varför inte\n"+
						"set border linewidth 1.1\n"+
						"set grid ytics lt 0 lw 1 lc rgb '#bbbbbb'\n"+
						"set grid xtics lt 0 lw 1 lc rgb '#bbbbbb'\n";
						
		String path=GoSim.global_path+"/temp/";
		String file_name=box.script_name+"scope.dat";
		String plot_line="";
		if (scope_inputs.intValue()==1){
			// Each input has its own data file, <script_name>scope.dat_1 to _3, with a fixed
			// colour per series.
			plot_line= "plot '"+path+file_name+"_1'  with lines lc rgb '#0060ad' lw 2";
		}
		else if (scope_inputs.intValue()==2){
			plot_line= "plot '"+path+file_name+"_1'  with lines lc rgb '#0060ad' lw 2, "+
						"'"+path+file_name+"_2'  with lines lc rgb '#dd181f' lw 2";
		}
		else if (scope_inputs.intValue()==3){
			plot_line= "plot '"+path+file_name+"_1'  with lines lc rgb '#0060ad' lw 2, "+
						"'"+path+file_name+"_2'  with lines lc rgb '#dd181f' lw 2, "+
						"'"+path+file_name+"_3'  with lines lc rgb '#008000' lw 2";
		}
				
		//om denna tråd startar med auto sätts paus till 1 sekund
		if (sim_start_flag)
			script+="pause 1.0 # waiting time in seconds\n";
		script+=plot_line+"\n";
		//Realtidsscriptet loopar bara om simuleringen körs eller vid auto_start
		String replot="";
		// Without a running simulation or auto start, the script plots the existing data once and
		// gnuplot exits on its own. Otherwise it replots every 0.5 s until the process is
		// destroyed.
		if(GoSim.process!=null || sim_start_flag)
			replot="while (1) {\nreplot\npause .5 # waiting time in seconds\n}\n";
		script+=replot;
	
		return script;
	}//end create_gnuplot_script
	
	public void sim_start(){
		// The flag is true only during this call. real_time_plot builds the script synchronously
		// before its thread starts, so the script gets the 1 s pause and the replot loop.
		sim_start_flag=true;
		if(auto_start)
			real_time_plot();
		sim_start_flag=false;
	}//end sim_start()
	
	public void sim_stop(){
		//stäng gnuplot en kort stund efter att simuleringen stoppats
	if (wait_thread!=null){
		wait_thread.interrupt();//avbryt eventuell nedstängningstråd som ej slutförts efter att det finns en ny sim_stop
		wait_thread=null;
	}
	wait_thread = new Thread(new Runnable(){ 
	      public void run(){ 
	        try {
	        	Thread.sleep(600);
	        }
	        catch (InterruptedException ex){
	        	 // Restores the interrupt flag cleared by the exception, so the isInterrupted
	        	 // check below sees it.
	        	 Thread.currentThread().interrupt();
	        }
	        
	        // The process is destroyed 600 ms after the stop, unless a newer sim_stop or plot
	        // start has interrupted this thread.
	        if(gnup_process!=null && !Thread.currentThread().isInterrupted()){
	        	gnup_process.destroy();
	        	gnup_process = null;
	        }
	        if (wait_thread==Thread.currentThread())
	        	wait_thread=null;
	      }
	});
	wait_thread.setDaemon(true);
	wait_thread.start();
	
	}//end sim_stop()
	
	public void end_gosim_stop(){
		//stoppar gnuplot	
		if(gnup_process!=null){
			// Set before destroy so the reader thread skips its "Closed"/"Stopped" messages during
			// program shutdown.
			end_program=true;
        	gnup_process.destroy();
		}
	}
	
	public void sim_update(String str){
		//behöver inget göra när datafilen uppdateras
	}
}//end RealTimeScope class
