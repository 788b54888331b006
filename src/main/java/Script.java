import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

//Creates the GoSim script when a model is simulated.
public class Script {
	Display display;
	Shell shell;
	Shell script_shell;
	LinkedList box_list;
	LinkedList line_list;
	LinkedList sim_box_list;
	
	String pre_loop=""; //String to build the part of the script before the main loop.
	String loop=""; //String to build the main loop.
	String post_loop=""; //String to build the part of the script after the main loop.
	
	String full_script=""; //The total script is the merge of the strings above.
	
	//Constructor.
	public Script(LinkedList box_list_in, LinkedList line_list_in, Display display_in, Shell shell_in) {
		box_list=box_list_in;
		line_list=line_list_in;	
		display=display_in;
		shell=shell_in;
	}
	
	//Main method of the class. Used to create a GoSim script.
	public String create_script() {
		
		//Collects the out Lines of all Boxes in one list.
		LinkedList linje_lista_out= new LinkedList();
		for (int i=0; i< box_list.size(); i++) {
			Box box= (Box) box_list.get(i);
			for (int j=0; j< box.utlinjelista.size(); j++) {
				Linje li=(Linje) box.utlinjelista.get(j);
				linje_lista_out.add(li);
			}
		}
		
		//Check if any out line is connected to another out line. If so, stops and alerts user.
		for (int i=0; i< linje_lista_out.size(); i++) {
			Linje li1= (Linje) linje_lista_out.get(i);
			for (int j=0; j< linje_lista_out.size(); j++) {
				Linje li2= (Linje) linje_lista_out.get(j);
				if (li1!=li2) {
					// A fresh list per pair, since lines_connected leaves it filled.
					LinkedList visited= new LinkedList(); //Used for safety when recursively calling.
					if (lines_connected(li1, li2, visited) > 0) {
						GoSim.unmark_all();
						li1.set_error_marked();
						GoSim.marked_line=li1;
						// Returns before any script text is built, so full_script keeps its
						// previous value.
						return "\nError: two out lines or more are connected, one is marked, script is empty.";
					}
				}
			}
		}
		
		//Gives each variable a name. All parts of a line gets the same name.
		for (int i=0; i< line_list.size(); i++) {
			Linje li=(Linje) line_list.get(i);
			// Names come from list positions, e.g. the fourth line gets z3.
			li.script_name="z"+Integer.toString(i);
			//Updates the name of invisible lines.
			if (GoSim.invisible_line_list.contains(li)) {
				li.invisible_name=li.script_name;
			}
		}
		for (int i=0; i< line_list.size(); i++) {
			Linje li1= (Linje) line_list.get(i);
			for (int j=0; j< line_list.size(); j++) {
				Linje li2= (Linje) line_list.get(j);
				if (li1 != li2) {
					LinkedList visited= new LinkedList();
					if (lines_connected(li1, li2, visited) > 0) {
						// Every line connected to li1 takes its String object. After both loops,
						// all lines of one connected group share one name object.
						li2.script_name=li1.script_name;
					}
				}
			}
		}
		
		//Sets the flag to draw line names on all lines.
		draw_line_names();
		
		/*Gives each box a name and sets undone inputs to
		number of inputs. Algorithm needs to know which
		boxes still need to have their inputs prepared
		before evaluation.*/
		for(int i=0; i< box_list.size(); i++) {
			Box box=(Box) box_list.get(i);
			// Boxes are named by list position, e.g. the first box is a0.
			box.script_name="a"+Integer.toString(i);
			// A box may be evaluated only once this reaches 0 or less.
			box.undone_inputs=box.number_inputs;		
		}
		//Sets all Lines to not scripted.
		for(int i=0; i< line_list.size(); i++) {
			Linje li=(Linje) line_list.get(i);
			li.scripted=false;
		}
		
		//Sets the flag to draw box names on all boxes.
		draw_box_names();
		
		//Algorithm, used to create the main loop in the script.
		//Evaluates the boxes and the Lines. Creates strings.
			
		//Set flag to correct value dependent on type of looping.
		int loop_flag=0;
		// Encodes the loop type for GoSimCom: 0 for, 1 for real time, 2 while, 3 while real time.
		if (GoSim.while_flag) {
			if (GoSim.real_time_flag) {
				loop_flag=3;
			}
			else {
				loop_flag=2;
			}
		}
		else {
			if (GoSim.real_time_flag) {
				loop_flag=1;
			}
			else {
				loop_flag=0;
			}
		}
		
		//Creates the fixed part of the pre_loop string.
		pre_loop+="tic;\n"; //Add tic function.
		
		//Clear temporary files.
		pre_loop+="delete('"+GoSim.global_path+"/temp/*');\n";
		
		//Add the functions folder to the path in Octave.
		pre_loop+="addpath('"+GoSim.global_path+"/functions');\n";
		
		// count_ and the time variables are passed to every block function and to GoSimCom, so
		// their names must match.
		pre_loop+="count_=1;\n"; //Initializes the step counter.
		pre_loop+="h_="+GoSim.sample_time+";\n"; //Sets sample time.
		pre_loop+="stop_="+GoSim.stop_time+";\n"; //Sets stop time.
		pre_loop+="gs0_0=0;\n"; //Initializing progress bar mechanism.
		pre_loop+="gs0_1=tic;\n"; //For progress bar, this is tic[start time].
		
		//Creates the loop start and part of post_loop dependent on what kind of loop the user has selected in the menu.	
		if (GoSim.while_flag==false) {
			// The for loop steps from 0 by h_ and includes stop_ only when it falls on a step.
			loop+="for i_=0:h_:stop_\n";
			post_loop+="[gs0_0 gs0_1]=GoSimCom(gs0_0,gs0_1,i_,h_,stop_,count_,"+Integer.toString(loop_flag)+");\n";
		}
		else if (GoSim.while_flag) {
			loop+="i_=0;\nwhile(i_<=stop_)\n";
			// Count of digits after the point, e.g. "0.01" gives 4-1-1=2. Without a point, indexOf
			// is -1 and the formula gives the full length, hence the override below.
			int antal_decimaler=GoSim.sample_time.length()-GoSim.sample_time.indexOf(".")-1; //Finds how many decimals the sample time has.
			if (GoSim.sample_time.indexOf(".")== -1) {
				antal_decimaler=0; //.indexOf returns -1 if character doesn't exist.
			}
			post_loop+="[gs0_0 gs0_1 i_]=GoSimCom(gs0_0,gs0_1,i_,h_,stop_,count_,"+Integer.toString(loop_flag)+","+Integer.toString(antal_decimaler)+");\n";
		}
		post_loop+="count_++;\n"; //Increments the step counter.
		post_loop+="end\n"; //Creates the end of the loop, independent of type of loop.	
		
		//Algorithm begins.
		int flagga= 0;
		// Shallow copy, so removing boxes during the algorithm leaves box_list intact.
		LinkedList box_list1= (LinkedList) box_list.clone();
				
		//Removes all empty boxes and boxes that don't have the right amount of lines.
		for(int i=0; i< box_list1.size(); i++) {
			Box box=(Box) box_list1.get(i);
			// Boxes missing inputs or outputs, and boxes of function_type 4, are left out of the
			// script. Only the former are reported.
			if (box.inlinjelista.size() < box.number_inputs || box.utlinjelista.size() < box.number_outputs || box.function_type==4)  {
				box_list1.remove(box);
				// Steps back because remove shifted the next box into index i.
				i--;
				if (box.function_type!=4) {
				GoSim.text.append("\n"+box.title+" "+box.script_name+" not part of script because not fully connected.");
				}
			}
		}
		// Snapshot taken before the algorithm empties box_list1. simulate() uses it for sim_start,
		// sim_update and sim_stop.
		sim_box_list=(LinkedList) box_list1.clone();
		
		//Gets pre loop string from functions if necessary.
		for(int i=0; i< box_list1.size(); i++) {
			Box box=(Box) box_list1.get(i);
			pre_loop+=box.function_identity.get_pre_loop_string();
		}
		
		//Gets post loop string from functions if necessary.
		for(int i=0; i< box_list1.size(); i++) {
			Box box=(Box) box_list1.get(i);
			post_loop+=box.function_identity.get_post_loop_string();
		}
		
		//Adds parameters (if they exist) for all boxes to the pre_loop part of the script.
		for(int i=0; i< box_list1.size(); i++) {
			Box box=(Box) box_list1.get(i);
			for(int k=0; k< box.function_identity.get_parameters().length; k++) {
				// The names a<i>_<k> must match the parameter names that create_function_line
				// passes to and from the function.
				pre_loop+=box.script_name+"_"+Integer.toString(k)+box.function_identity.get_parameters()[k];
			}
		}
		
		//Sets loop_end_flag on all lines that share their script name with a loop end line.
		for(int i=0; i< line_list.size(); i++) {
			Linje li1=(Linje) line_list.get(i);
			if (li1.loop_end_flag==true) {
				for(int j=0; j< line_list.size(); j++) {
					Linje li2=(Linje) line_list.get(j);
					// The == test compares String objects, not text. It holds for connected lines
					// because the naming loop above gave them the very same object, so names must
					// keep being shared by assignment, never rebuilt.
					if (li1.script_name==li2.script_name) {
						li2.loop_end_flag=true;
						li2.uppdatera_alla_dellinjers_area(); //Updates (draws) all lines that have the same script name.
					}
				}
			}
		} 
		
		//Initiates all loop variables to 0.
		for(int i=0; i< line_list.size(); i++) {
			Linje li1=(Linje) line_list.get(i);
			// Loop-end lines start at 0 before the loop, so inside the loop they hold the previous
			// step's value. Each line sharing the name counts as done, and its receiving box has
			// one fewer input to wait for.
			if (li1.loop_end_flag==true && li1.scripted==false) {
				pre_loop+=li1.script_name+"=0;\n";
				for(int j=0; j< line_list.size(); j++) {
					Linje li2=(Linje) line_list.get(j);
					if (li1.script_name==li2.script_name) {
						li2.scripted=true;
						if (li2.in_box != null) {
							li2.in_box.undone_inputs--;
						}
					}
				}
			}
		}
			
		//Algorithm starts here.
		//Declares temp box object to be used for finding the main loop box in every step in the algorithm.
		Box box_temp=null;
		int kk=0; //Counter for the algorithm steps.
		while (box_list1.size()>0) {
			kk++;
			if (flagga==0) {
			//Finds the box with the fewest undone non-loop inputs.
				for(int i=0; i< box_list1.size(); i++) {							
					Box box=(Box) box_list1.get(i);
					if (i==0) {
						box_temp=box;
						//THIS LINE ONLY FOR TEST:
						System.out.println(kk+" "+box_temp.script_name+" initiering, box_temp.undone_inputs: "+box_temp.undone_inputs);
					}
					else if (box.undone_inputs < box_temp.undone_inputs) {
						box_temp=box;
						//THIS LINE ONLY FOR TEST:
						System.out.println(kk+" "+box_temp.script_name+" färre oklara");
					}
				}
			
				if (box_temp.undone_inputs<=0 && box_list1.size()>0) { //Creates a function line when no more undone inputs left.
					//Creates current function line and adds it to the loop string.
					loop+=create_function_line(box_temp);
					box_list1.remove(box_temp);
					//THIS LINE ONLY FOR TEST:
					System.out.println(kk+" "+box_temp.script_name+" skapar funktion");
				
					//Sets all out Lines from current Box to true-scripted and remove one undone input in any connected Box.
					for (int i=0; i< box_temp.utlinjelista.size(); i++) {
						Linje li=(Linje) box_temp.utlinjelista.get(i);
						li.scripted=true;
						if (li.in_box != null) {
							li.in_box.undone_inputs--;
						}
						//Does the same for all other Lines with the same name.
						for (int j=0; j< line_list.size(); j++) {
							Linje li1=(Linje) line_list.get(j);
							if (li1.script_name==li.script_name && li1!=li) {
								li1.scripted=true;
							}
							if (li1.script_name==li.script_name && li1.in_box != null && li1!=li) {
								li1.in_box.undone_inputs--;
							}
						}
					}
				} 
				else { //Raises flag when no box has all its inputs done.
					flagga=1;
				}
			}
	
			// No box is ready, so an algebraic loop is assumed. The box with the most finished
			// inputs has one unscripted input set to 0 before the loop, so it reads the previous
			// step's value. Each pass lowers some undone_inputs by one, so the while loop can
			// progress.
			if (flagga==1) {
				//Finds the box with the most activated inputs.
				for(int i=0; i< box_list1.size(); i++) {
					Box box=(Box) box_list1.get(i);
					if (i==0) {
						box_temp=box;
						System.out.println(kk+" "+box_temp.script_name+" initiering, flagga1, box_temp.undone_inputs: "+box_temp.undone_inputs);
					}
					else if (box.number_inputs - box.undone_inputs > box_temp.number_inputs - box_temp.undone_inputs) {
						box_temp=box;
						System.out.println(kk+" "+box_temp.script_name+" fler aktiverade insignaler");
					}
				}
				
				box_temp.undone_inputs--;
				
				//Finds first non-scripted Z-variable for the box.
				for (int i=0; i< box_temp.inlinjelista.size(); i++) {
					Linje li=(Linje) box_temp.inlinjelista.get(i);
					if (li.scripted==false) {
						pre_loop+=li.script_name+"=0;\n";
						li.scripted=true;
						for (int j=0; j< line_list.size(); j++) {
							Linje li1=(Linje) line_list.get(j);
							if (li1.script_name==li.script_name && li1!=li) {
								li1.scripted=true;
							}
						}
						break;
					}
				}
					
				flagga=0;
			}
		}

		//Merges all script strings into one.
		full_script=pre_loop+loop+post_loop;
		
		//Adds index to the end for linking with blocks.
		add_line_index();
		
		return "\nScript created, showing variable names.";
	}
	
	public void add_line_index() {
		// Each script line gets "%LINE:n", 1-based, after 20 spaces. In Octave % starts a comment,
		// so the tag does not change execution, e.g. "tic;" becomes "tic;                    %LINE:1".
		String[] split_string=full_script.split("\n");
		full_script="";
		for(int i=0; i< split_string.length; i++) {
			full_script+=split_string[i]+"                    %LINE:"+Integer.toString(i+1)+"\n";
		}
	}
	
	/**
	 * Builds one call such as "[a3_0,z2]=f(a3_0,i_,h_,stop_,count_,'a3',z1); %a3", with parameters
	 * passed in and returned, and out lines on the left.
	 */
	public String create_function_line(Box box) {
		
		// Sorting fixes the order of inputs and outputs in the call.
		box.sort_line_lists();
		
		
		//Builds a string with correct input and output variables. Also adds the main file commands to give full context.
		String function_line="[";
		for(int k=0; k< box.function_identity.get_parameters().length; k++) {
			function_line+=box.script_name+"_"+Integer.toString(k)+",";
			}
		for(int i=0; i< box.utlinjelista.size(); i++) {
			Linje li=(Linje) box.utlinjelista.get(i);
			function_line+=li.script_name+",";
		}
		// Drops the comma after the last output name.
		function_line=function_line.substring(0,function_line.length()-1);
		function_line+="]=";
		function_line+=box.function_identity.get_function();
		function_line+="(";
		
		for(int k=0; k< box.function_identity.get_parameters().length; k++) {
			function_line+=box.script_name+"_"+Integer.toString(k)+",";
			}
		function_line+="i_,h_,stop_,count_,'"+box.script_name+"',";
		for(int i=0; i< box.inlinjelista.size(); i++) {
			Linje li=(Linje) box.inlinjelista.get(i);
			function_line+=li.script_name+",";
		}
		// The quoted box name always precedes this, so the cut always removes a comma.
		function_line=function_line.substring(0,function_line.length()-1);
		function_line+=");";	
		function_line+=" %"+box.script_name+"\n";
	return function_line;
	}
	
	//Method for finding out if two lines are connected. Used by the Script method.
	public static int lines_connected(Linje li1, Linje li2, LinkedList visited) {
		int k=0;
		
		if (li1.start_attached_to==li2 && !visited.contains(li1)) {
			k++;
		}
		
		if (li1.end_attached_to==li2 && !visited.contains(li1)) {
			k++;
		}
		
		if (li1.attached_lines_list.contains(li2) && !visited.contains(li1)) {
			k++;
			visited.add(li2);
			visited.add(li1);
		}
				
		if (li1.start_attached_to != null && !visited.contains(li1.start_attached_to) ) {
			Linje l_temp=li1.start_attached_to;
			// li1 is recorded before recursing so the search does not walk back into it.
			visited.add(li1);
			k=k+lines_connected(l_temp, li2, visited);
		}
		
		if (li1.end_attached_to != null && !visited.contains(li1.end_attached_to) ) {
			Linje l_temp=li1.end_attached_to;
			visited.add(li1);
			k=k+lines_connected(l_temp, li2, visited);
		}
		
		for(int j=0; j< li1.attached_lines_list.size(); j++) {
			Linje lit=(Linje) li1.attached_lines_list.get(j);
			if (!visited.contains(lit)) {
				k=k+lines_connected(lit, li2, visited);
			}
		}
		
	return k;
	}
	
	public void draw_line_names() {
		for (int i=0; i< GoSim.line_list.size(); i++) {
			Linje li=(Linje) GoSim.line_list.get(i);
			li.draw_script_name_flag=1;
			li.uppdatera_alla_dellinjers_area();
		}
		
		for(int i=0; i< GoSim.sub_systems_list.size(); i++) {
			Box box=(Box) GoSim.sub_systems_list.get(i);
			Subsystem ss=(Subsystem) box.function_identity;
			if (ss.open_window==true) {
				for (int j=0; j< ss.ss_line_list.size(); j++) {
					Linje li=(Linje) ss.ss_line_list.get(j);
					li.draw_script_name_flag=1;
					li.uppdatera_alla_dellinjers_area();
				}
			}
		}
	}
	
	public void draw_box_names() {
		for (int i=0; i< GoSim.box_list.size(); i++) {
			Box box=(Box) GoSim.box_list.get(i);
			box.draw_script_name_flag=1;
			box.uppdatera_area();
		}
		
		for (int i=0; i< GoSim.sub_systems_list.size(); i++) {
			Box box=(Box) GoSim.sub_systems_list.get(i);
			Subsystem ss=(Subsystem) box.function_identity;
			if (ss.open_window==true) {
				for (int j=0; j< ss.ss_box_list.size(); j++) {
					Box box1=(Box) ss.ss_box_list.get(j);
					box1.draw_script_name_flag=1;
					box1.uppdatera_area();
				}
			}
		}
	}
	
	/*Opens a window showing the script when the user chooses to
	display an already created script.*/
	public void create_script_GUI() {
		//Scripting window is created.
		script_shell= new Shell(display);
		GridLayout grid_layout=new GridLayout ();
		script_shell.setLayout(grid_layout);
		grid_layout.numColumns=1;
		grid_layout.makeColumnsEqualWidth=true; 
		
		//Text control for displaying script.
		Text text=new Text(script_shell, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL); //Scripting text.
		Font font=new Font(display,new FontData("Arial",16,SWT.NORMAL));
		text.setFont(font);
		text.setText(full_script);
		text.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		GridData text_grid_data=new GridData();
		text_grid_data.verticalAlignment=GridData.FILL;
		text_grid_data.grabExcessVerticalSpace=true;
		text_grid_data.horizontalAlignment=GridData.FILL;
		text_grid_data.grabExcessHorizontalSpace=true;
		text_grid_data.heightHint=700;
		text_grid_data.widthHint=1000;
		text.setLayoutData(text_grid_data);

		//Adds close listener to scripting window.
		script_shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				// Clears the shared reference when the window closes.
				GoSim.script=null;
			}
		});
		
		//Finishing with settings of scripting window and opening.
		script_shell.setText("GoSim Script");
		script_shell.pack();
		script_shell.open();
		
		//While loop to keep script window open.
		while (!script_shell.isDisposed()) {
		if (!display.readAndDispatch())
			display.sleep();
		}	
		//The text uses the font until the window is closed.
		font.dispose();
	}
	
	//Method for running simulation in Octave.
	public void simulate() {
		final long start_time=System.currentTimeMillis();
		GoSim.text.append(create_script());
		
		//Writes the script to an m-file and runs the file in Octave.
		GoSim.text.append("\nSimulating...");
		GoSim.text.append("\nCreating m-file...");
		
		File file= new File(GoSim.global_path+"/functions/GoSim.m");
		try {
			PrintWriter pw= new PrintWriter(file);
			pw.print(full_script);
			pw.close();
		}
		catch (FileNotFoundException e) {
			GoSim.text.append("\nFile create/write error: "+e);
		}
	
		GoSim.text.append("\nRunning Octave...");
		
		//Notifies all simulated blocks that the simulation starts.
		if (sim_box_list != null) {
			for (int i=0; i< sim_box_list.size(); i++) {
				Box box=(Box) sim_box_list.get(i);
				box.function_identity.sim_start();
			}
		}
		
		//Runs the script in Octave.
		Thread outputThread= new Thread(
		new Runnable () {

		public void run() {
		try {
			// Runs the file written above, so the path must match the one used for the
			// PrintWriter.
			// Standard error joins standard output, so Octave never blocks on a full error pipe
			// while standard output is read, and its errors show where they happen.
			GoSim.process= new ProcessBuilder(new String[] {"octave", "--no-gui", GoSim.global_path+"/functions/GoSim.m"}).redirectErrorStream(true).start();
			final BufferedReader inputReader= new BufferedReader(new InputStreamReader(GoSim.process.getInputStream()));
			final BufferedReader errorReader= new BufferedReader(new InputStreamReader(GoSim.process.getErrorStream()));
			// One-element array so the anonymous Runnables can read the current line. syncExec
			// blocks, so the line is used before the next read overwrites it.
			final String[] line={""};
			// Because || short-circuits, standard output is read until it closes, and only then is
			// the error stream read, which holds nothing since it joins standard output. The loop
			// ends when both return null.
			while (((line[0]=inputReader.readLine())!=null) || ((line[0]=errorReader.readLine())!=null)) {
				// This test must stay before the plain "g_s" test, since "g_s" is also a prefix of
				// every progress line.
				if (line[0].startsWith("g_s|g") && !GoSim.progress_bar.isDisposed()) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							if (!GoSim.progress_bar.isDisposed()) {
							// The 5-character prefix "g_s|g" is stripped and the rest is parsed as
							// the bar position, e.g. "g_s|g42" gives 42.
							GoSim.progress_bar.setSelection(Integer.parseInt(line[0].substring(5)));
							}
						}
					});
				}
				else if (line[0].startsWith("g_s")) {
					//Passes the output line to all simulated blocks.
					for (int i=0; i<sim_box_list.size(); i++) {
					    Box box=(Box) sim_box_list.get(i);
					    box.function_identity.sim_update(line[0]);
					   }	
			
				}
				else {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							GoSim.text.append("\n"+line[0]);
						}
						});
				}	
			}
			inputReader.close();
			errorReader.close();
			GoSim.process.destroy();
			GoSim.process=null;
			
			//Notifies all simulated blocks that the simulation has stopped.
			if (sim_box_list != null) {
				for (int i=0; i< sim_box_list.size(); i++) {
			    Box box=(Box) sim_box_list.get(i);
			    box.function_identity.sim_stop();
			   }
			}
			
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					double time_d=System.currentTimeMillis()-start_time;
					time_d=time_d/1000;
					GoSim.text.append("\nGoSim simulation time: "+time_d+" seconds.");
					GoSim.text.append("\nSimulation process finished.");
			}
			});
		}
		catch (Exception e) {
			// The process may not exist if exec itself failed.
			if (GoSim.process != null) {
				GoSim.process.destroy();
			}
			GoSim.process=null;
			
			//Notifies all simulated blocks that the simulation has stopped.
			if (sim_box_list != null) {
				for (int i=0; i< sim_box_list.size(); i++) {
				    Box box=(Box) sim_box_list.get(i);
				    box.function_identity.sim_stop();
				   }
			}
			
			System.out.println(e);
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					if (!GoSim.text.isDisposed()) {
						GoSim.text.append("\nStopped Octave, or error using it. "+e);
					}
				}
				});
		}
		}
		});
		// Daemon thread, so the JVM can exit while Octave is still running.
		outputThread.setDaemon(true);
		outputThread.start();
		
	}
}
