import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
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

//The scope class.
public class Scope implements FunctionIdentity, Serializable {

	//Current serializable version.
	private static final long serialVersionUID = 1234L;

	//The box of this function.
	Box box = null;
	
	//The number of scope inputs. Note that scope_inputs_plot is used for plotting, enabling different input configurations 
	//to be used when the simulation is running.
	Integer scope_inputs = new Integer(1);
	
	//Temporary inputs.
	Integer temp = new Integer(1);
	
	//Number of signals drawn in plot window.
	int scope_inputs_plot = 1;
	
	//If true, automatically make the plot window active when the simulation starts.
	boolean auto_show_flag = true;
	
	//If true, plot signal 1 versus signal 2.
	boolean XY_plot_flag = false;
	
	//XY plot flag passed on as a function parameter.
	int XY_plot_flag_param = 0;

	//The line width.
	Integer line_width = new Integer(2);
	
	//A temporary line width.
	Integer line_width_temp = new Integer(2);
	
	//A horizon plot flag.
	boolean horizon_plot_flag = false;
	
	//The horizon value.
	double horizon = 100.0;
	
	//A temporary horizon value.
	Double horizon_temp = new Double(100.0);
	
	//Horizon counter. When horizon plot is selected, delete the contents of the plot arrays when there is a horizon cross.
	double horizon_cnt = 0.0;
	
	//X-axis min auto flag.
	boolean x_min_auto_flag = true;
	
	//X-axis max auto flag.
	boolean x_max_auto_flag = true;
	
	//Y-axis min auto flag.
	boolean y_min_auto_flag = true;
	
	//Y-axis max auto flag.
	boolean y_max_auto_flag = true;
	
	//X-max simulation stop time selection flag.
	boolean x_max_sim_stop_flag = false;

	//X-axis manual min value.
	double x_min_set = 0;
	
	//X-axis manual max value.
	double x_max_set = 0;
	
	//Y-axis manual min value.
	double y_min_set = 0;
	
	//Y-axis manual max value.
	double y_max_set = 0;

	//Temporary x-axis manual min value.
	double x_min_set_temp = 0;
	
	//Temporary x-axis manual max value.
	double x_max_set_temp = 0;
	
	//Temporary y-axis manual min value.
	double y_min_set_temp = 0;
	
	//Temporary y-axis manual max value.
	double y_max_set_temp = 0;
	
	//The runnable in which the plot window is updated.
	//Transient so that it is not serialized.
	transient Runnable runnable_plot;

	//True from sim_start to sim_stop of a run this box is part of. runnable_plot reposts itself
	//while it is.
	transient volatile boolean sim_running = false;

	//The shell in which the plot is printed.
	//Transient so that it is not serialized.
	transient Shell plot_shell;

	//The canvas in which the plot is printed.
	//Transient so that it is not serialized.
	transient Canvas plot_canvas;
	
	//The data 2-dimensional array list.
	//Transient so that it is not serialized.
	transient ArrayList<ArrayList<Double>> all_in_data = new ArrayList<ArrayList<Double>>();
	
	//The data arrays.
	//Transient so that it is not serialized.
	transient ArrayList<Double> data_x_in = new ArrayList<Double>();
	
	//The data arrays.
	//Transient so that it is not serialized.
	transient ArrayList<Double> data_y1_in = new ArrayList<Double>();
	
	//The data arrays.
	//Transient so that it is not serialized.
	transient ArrayList<Double> data_y2_in = new ArrayList<Double>();
	
	//The data arrays.
	//Transient so that it is not serialized.
	transient ArrayList<Double> data_y3_in = new ArrayList<Double>();
	
	//The data arrays.
	//Transient so that it is not serialized.
	transient ArrayList<Double> data_y4_in = new ArrayList<Double>();
	
	//The data arrays.
	//Transient so that it is not serialized.
	transient ArrayList<Double> data_y5_in = new ArrayList<Double>();

	//The constructor.
	public Scope(int x, int y, Display display_in, Shell sh, Canvas ca) {
		
		//Create the box.
		box = new Box(x,y,display_in,sh,ca);

		//Set the inputs, outputs and height and width.
		box.set_number_inputs(1);
		// A scope only takes signals in, so it has no outputs. Its input count changes later
		// through the options.
		box.set_number_outputs(0);
		box.create_menu();
		box.set_height_and_width(45,45);
		box.set_title("Scope");
		box.set_function_type(2);
		box.set_FunctionIdentity(this);
		
		//Add the data array list.
		all_in_data.add(data_x_in);
		
		//Add the data array list.
		all_in_data.add(data_y1_in);
		
		//Add the data array list.
		all_in_data.add(data_y2_in);
		
		//Add the data array list.
		all_in_data.add(data_y3_in);
		
		//Add the data array list.
		all_in_data.add(data_y4_in);
		
		//Add the data array list.
		all_in_data.add(data_y5_in);
		
	}
	
	//This method draws the function on the blackboard area.
	public void draw_graphics() {

		//Draw the function on the dedicated area.
		box.gc.setLineWidth(2);
		// The frame is inset 5 pixels on each side, hence width-10.
		box.gc.drawRectangle(box.x_start+5,box.y_start+8,box.width-10,17);

		//Text graphics.
		if (XY_plot_flag) {
		
			//Set the font.
			Font font = new Font(box.display, new FontData("Arial", 10, SWT.BOLD));
			// The XY icon font is created and disposed on every draw.
			box.gc.setFont(font);
		     
			//Print the text on the blackboard.
			box.gc.drawText("X",box.x_start+8,box.y_start+7,true);
			box.gc.drawText("Y",box.x_start+8,box.y_start+25,true);
			
			//Dispose of the font.
			font.dispose();
			
		} else {
			
			//Print a line on the blackboard.
			box.gc.drawLine(box.x_start+9,box.y_start+35,box.x_end-10,box.y_start+35);
		
		}
		
	}
	
	//Return the passed box.
	public Box get_box() {
		
		return box;
		
	}
	
	//This method must be used to return a new function object of this type.
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca) {
		
		return new Scope(x,y,display_in,sh,ca);
		
	}
	
	//This method must be used to return the function name.
	public String get_function() {
		
		return "Scope";
		
	}
	
	//This method must be used to return the function parameters.
	public String[] get_parameters() {
		
		// The order is fixed: number of inputs first, XY flag second. Three inputs without XY give
		// "=3;\n" and "=0;\n".
		return new String[] {"=" + scope_inputs.toString() + ";\n","=" + XY_plot_flag_param + ";\n"};
		
	}

	//This method must be used to set the simulation global settings.
	public String get_pre_loop_string() {
		
		return "";

	}

	//This method must be used to set stuff that comes after the for loop.
	public String get_post_loop_string() {
		
		return "";

	}
	
	//This method gives the function options.
	public void options() {

		//Start the temporary values from the stored ones, also after a dialog closed by its title bar.
		temp = scope_inputs;
		line_width_temp = line_width;
		horizon_temp = new Double(horizon);
		x_min_set_temp = x_min_set;
		x_max_set_temp = x_max_set;
		y_min_set_temp = y_min_set;
		y_max_set_temp = y_max_set;

		//Create a new shell.
		final Shell options_shell = new Shell(box.display.getActiveShell(), SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		GridLayout grid_layout = new GridLayout();
        options_shell.setLayout(grid_layout);
		grid_layout.numColumns = 2; 
		grid_layout.makeColumnsEqualWidth = true;
		
		//Text widget for help text.
		final Text info_text = new Text(options_shell, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
	    Font font = new Font(box.display, new FontData("Arial", 16, SWT.NORMAL));
		info_text.setFont(font);
		info_text.setBackground(box.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		info_text.setText("Scope plots up to 5 signals or is a XY graph in real time. Having one or several plot windows open significantly slows down the simulation. " +
						  "Synchronization is poor when the simulation time is short.\n" +
						  "\nChoosing auto show will move the plot to the front when the simulation starts if the scope is open.\n" +
						  "\nHorizon plot means that the plot will only show a certain interval in x. After the horizon value the plot restarts. " +
						  "A horizon value of 100 will show data from 0, 100, 200... with data before the last horizon deleted.\n" +
						  "In a XY plot the horizon operates on the x value but it doesn't make much sense here.\n" + 
						  "The last horizon is always shown at the end of the simulation.\n" +
						  "\nThe scale selections here are not affected by 'reset' in the plot area. " + 
						  "The reset button only affects the zoom, move and freeze functions.\n");
		GridData info_text_grid_data = new GridData(); 
		info_text_grid_data.horizontalSpan = 2;
		info_text_grid_data.widthHint = 700;
		info_text.setLayoutData(info_text_grid_data);

		//Label widget.
		Label label = new Label(options_shell, SWT.NONE);
		label.setFont(font);
		label.setText("Number of inputs, 1 to 5:");
		
		//Text widget for the input value.
		final Text scope_inputs_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		scope_inputs_text.setFont(font);
		scope_inputs_text.setFocus();
		scope_inputs_text.setText(scope_inputs.toString());
		scope_inputs_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		// The count field is locked in XY mode because XY always uses two box inputs.
		scope_inputs_text.setEnabled(!XY_plot_flag);
		GridData text_grid_data1 = new GridData(); 
		text_grid_data1.verticalAlignment = SWT.FILL;
		text_grid_data1.horizontalAlignment = SWT.FILL;
		scope_inputs_text.setLayoutData(text_grid_data1);
		
		//Button widget for a XY-plot.
		final Button XY_plot_button = new Button(options_shell, SWT.CHECK);
		XY_plot_button.setFont(font);
		XY_plot_button.setText("XY plot");
		XY_plot_button.setSelection(XY_plot_flag);
		GridData XY_plot_grid_data = new GridData(); 
		XY_plot_grid_data.horizontalSpan = 2;
		XY_plot_button.setLayoutData(XY_plot_grid_data);
		
		//Button widget for auto show.
		final Button auto_show_button = new Button(options_shell, SWT.CHECK);
		auto_show_button.setFont(font);
		auto_show_button.setText("Auto show");
		auto_show_button.setSelection(auto_show_flag);
		GridData auto_show_grid_data = new GridData(); 
		auto_show_grid_data.horizontalSpan = 2;
		auto_show_button.setLayoutData(auto_show_grid_data);
		
		//Label widget.
		Label line_thickness_label = new Label(options_shell, SWT.NONE);
		line_thickness_label.setFont(font);
		line_thickness_label.setText("Line thickness, 1, 2, 3, 4... :");

		//Text widget for the line thickness set.
		final Text line_thickness_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		line_thickness_text.setFont(font);
		line_thickness_text.setText(line_width.toString());
		line_thickness_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData line_thickness_text_grid_data = new GridData(); 
		line_thickness_text_grid_data.verticalAlignment = SWT.FILL;
		line_thickness_text_grid_data.horizontalAlignment = SWT.FILL;
		line_thickness_text.setLayoutData(line_thickness_text_grid_data);

		//Button widget for horizon plot.
		final Button horizon_button = new Button(options_shell, SWT.CHECK);
		horizon_button.setFont(font);
		horizon_button.setText("Horizon plot, horizon (sec):");
		horizon_button.setSelection(horizon_plot_flag);
		
		//Text widget for the horizon value.		
		final Text horizon_value_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		horizon_value_text.setFont(font);
		horizon_value_text.setText(String.valueOf(horizon));
		horizon_value_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		horizon_value_text.setEnabled(horizon_plot_flag);
		GridData horizon_value_text_grid_data = new GridData(); 
		horizon_value_text_grid_data.verticalAlignment = SWT.FILL;
		horizon_value_text_grid_data.horizontalAlignment = SWT.FILL;
		horizon_value_text.setLayoutData(horizon_value_text_grid_data);
		
		//Label widget for the x-axis min scale.
		Label x_min_label = new Label(options_shell, SWT.NONE);
		x_min_label.setFont(font);
		x_min_label.setText("X min: ");
		GridData x_min_label_grid_data = new GridData(); 
		x_min_label_grid_data.verticalAlignment = GridData.CENTER;
		x_min_label_grid_data.verticalSpan = 2;
		x_min_label_grid_data.horizontalAlignment = GridData.END;
		x_min_label.setLayoutData(x_min_label_grid_data);

		//Button widget: set auto or manual scale.
		final Button x_min_button = new Button(options_shell, SWT.CHECK);
		x_min_button.setFont(font);
		x_min_button.setText("Auto");
		x_min_button.setSelection(x_min_auto_flag);
		
		//Text widget: manual scale.
		final Text x_min_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		x_min_text.setFont(font);
		x_min_text.setText(String.valueOf(x_min_set));
		x_min_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		x_min_text.setEnabled(!x_min_auto_flag);
		GridData x_min_text_grid_data = new GridData(); 
		x_min_text_grid_data.verticalAlignment = SWT.FILL;
		x_min_text_grid_data.horizontalAlignment = SWT.FILL;
		x_min_text.setLayoutData(x_min_text_grid_data);
		
		//Label widget for the x-axis max scale.
		Label x_max_label = new Label(options_shell, SWT.NONE);
		x_max_label.setFont(font);
		x_max_label.setText("X max: ");
		GridData x_max_label_grid_data = new GridData(); 
		x_max_label_grid_data.verticalAlignment = GridData.CENTER;
		x_max_label_grid_data.verticalSpan = 3;
		x_max_label_grid_data.horizontalAlignment = GridData.END;
		x_max_label.setLayoutData(x_max_label_grid_data);

		//Button widget: set auto or manual scale.
		final Button x_max_button = new Button(options_shell, SWT.CHECK);
		x_max_button.setFont(font);
		x_max_button.setText("Auto");
		x_max_button.setSelection(x_max_auto_flag);
		
		//Button widget: set simulation stop time or manual scale.
		final Button x_max_sim_stop_button = new Button(options_shell, SWT.CHECK);
		x_max_sim_stop_button.setFont(font);
		x_max_sim_stop_button.setText("Simulation stop time");
		x_max_sim_stop_button.setSelection(x_max_sim_stop_flag);
		
		//Text widget: manual scale.
		final Text x_max_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		x_max_text.setFont(font);
		x_max_text.setText(String.valueOf(x_max_set));
		x_max_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		// Manual x max can only be typed when neither auto nor stop time is chosen.
		x_max_text.setEnabled(!x_max_auto_flag && !x_max_sim_stop_flag);
		GridData x_max_text_grid_data = new GridData(); 
		x_max_text_grid_data.verticalAlignment = SWT.FILL;
		x_max_text_grid_data.horizontalAlignment = SWT.FILL;
		x_max_text.setLayoutData(x_max_text_grid_data);
		
		//Label widget for the y-axis min scale.
		Label y_min_label = new Label(options_shell, SWT.NONE);
		y_min_label.setFont(font);
		y_min_label.setText("Y min: ");
		GridData y_min_label_grid_data = new GridData(); 
		y_min_label_grid_data.verticalAlignment = GridData.CENTER;
		y_min_label_grid_data.verticalSpan = 2;
		y_min_label_grid_data.horizontalAlignment = GridData.END;
		y_min_label.setLayoutData(y_min_label_grid_data);

		//Button widget: set auto or manual scale.
		final Button y_min_button = new Button(options_shell, SWT.CHECK);
		y_min_button.setFont(font);
		y_min_button.setText("Auto");
		y_min_button.setSelection(y_min_auto_flag);
		
		//Text widget: manual scale.
		final Text y_min_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		y_min_text.setFont(font);
		y_min_text.setText(String.valueOf(y_min_set));
		y_min_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		y_min_text.setEnabled(!y_min_auto_flag);
		GridData y_min_text_grid_data = new GridData(); 
		y_min_text_grid_data.verticalAlignment = SWT.FILL;
		y_min_text_grid_data.horizontalAlignment = SWT.FILL;
		y_min_text.setLayoutData(y_min_text_grid_data);
		
		//Label widget for the y-axis max scale.
		Label y_max_label = new Label(options_shell, SWT.NONE);
		y_max_label.setFont(font);
		y_max_label.setText("Y max: ");
		GridData y_max_label_grid_data = new GridData(); 
		y_max_label_grid_data.verticalAlignment = GridData.CENTER;
		y_max_label_grid_data.verticalSpan = 2;
		y_max_label_grid_data.horizontalAlignment = GridData.END;
		y_max_label.setLayoutData(y_max_label_grid_data);

		//Button widget: set auto or manual scale.
		final Button y_max_button = new Button(options_shell, SWT.CHECK);
		y_max_button.setFont(font);
		y_max_button.setText("Auto");
		y_max_button.setSelection(y_max_auto_flag);
		
		//Text widget: manual scale.
		final Text y_max_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		y_max_text.setFont(font);
		y_max_text.setText(String.valueOf(y_max_set));
		y_max_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		y_max_text.setEnabled(!y_max_auto_flag);
		GridData y_max_text_grid_data = new GridData(); 
		y_max_text_grid_data.verticalAlignment = SWT.FILL;
		y_max_text_grid_data.horizontalAlignment = SWT.FILL;
		y_max_text.setLayoutData(y_max_text_grid_data);

		//The buttons. First set them and then their values.
		final Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment = SWT.FILL;
		buttonOK_grid_data.horizontalAlignment = SWT.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);
		
		Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
		
		//Add listener to the input value field.
		scope_inputs_text.addListener (SWT.Modify, new Listener () {
		    public void handleEvent (Event event) {
		        try {
		        	// Each field falls back to the stored value when its text fails to parse. OK
		        	// therefore never commits unparsed text, only the last valid or old value.
		        	temp = new Integer(scope_inputs_text.getText());
		        	buttonOK.setEnabled(true);
		        } catch (Exception e) {
		        	//Keep the old value and disable the ok button.
		        	temp = scope_inputs;
			        buttonOK.setEnabled(false);
		        }
			}	  
		});
		
		//Add listener to the XY plot button.
		XY_plot_button.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event e) {
		        	scope_inputs_text.setEnabled(!XY_plot_button.getSelection());
		        if (!XY_plot_button.getSelection()) {
		        	// Setting the text fires the Modify listener, which sets temp to 1 again.
		        	temp = new Integer(1);
		        	scope_inputs_text.setText("1");
		        }
		   }
		});
		
		//Add listener to the line thickness value field.
		line_thickness_text.addListener (SWT.Modify, new Listener () {
		    public void handleEvent (Event event) {
		        try {
		        	// A non-positive width still reaches line_width_temp. OK replaces it with 2.
		        	line_width_temp = new Integer(line_thickness_text.getText());
		        	buttonOK.setEnabled(true);
		        } catch (Exception e) {
		        	//Keep the old value and disable the ok button.
		        	line_width_temp = line_width;
			        buttonOK.setEnabled(false);
		        }
			    if (line_width_temp <= 0) {
			    	buttonOK.setEnabled(false);
			    }
			}	  
		});

		//Add listener to the horizon button.
		horizon_button.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event e) {
		        horizon_value_text.setEnabled(horizon_button.getSelection());
		   }
		});
		
		//Add listener to the horizon text field.
		horizon_value_text.addListener (SWT.Modify, new Listener () {
		    public void handleEvent (Event event) {
		        try {
		        	horizon_temp = new Double(horizon_value_text.getText());
		        	buttonOK.setEnabled(true);
		        } catch (Exception e) {
		        	//Keep the old value and disable the ok button.
		        	horizon_temp = new Double(horizon);
			        buttonOK.setEnabled(false);
		        }
			    // The horizon must be positive. OK keeps the old horizon otherwise.
			    if (horizon_temp <= 0) {
			    	buttonOK.setEnabled(false);
			    }
			}	  
		});

		//Add listener to the x-axis auto button.
		x_min_button.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event e) {
		        	x_min_text.setEnabled(!x_min_button.getSelection());
		        if (x_min_button.getSelection()) {
		        	//With this button selected it's always possible to update the settings.
		        	buttonOK.setEnabled(true);
		        }
		   }
		});

		//Add listener to the x-axis auto button.
		x_max_button.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event e) {
		        	x_max_text.setEnabled(!x_max_button.getSelection() && !x_max_sim_stop_button.getSelection());
		        // Auto and stop time are exclusive for x max. Checking one unchecks the other.
		        if (x_max_button.getSelection()) {
		        	//Only one of the two buttons must be checked.
		        	x_max_sim_stop_button.setSelection(false);
		        }
		        if (x_max_button.getSelection()) {
		        	//With this button selected it's always possible to update the settings.
		        	buttonOK.setEnabled(true);
		        }
		   }
		});

		//Add listener to the x-axis simulation stop time button.
		x_max_sim_stop_button.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event e) {
		        	x_max_text.setEnabled(!x_max_button.getSelection() && !x_max_sim_stop_button.getSelection());
		        if (x_max_sim_stop_button.getSelection()) {
		        	//Only one of the two buttons must be checked.
		        	x_max_button.setSelection(false);
		        }
			    if (x_max_sim_stop_button.getSelection()) {
			    	//With this button selected it's always possible to update the settings.
			    	buttonOK.setEnabled(true);
			    }
		   }
		});

		//Add listener to the y-axis auto button.
		y_min_button.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event e) {
		        	y_min_text.setEnabled(!y_min_button.getSelection());
			    if (y_min_button.getSelection()) {
			    	//With this button selected it's always possible to update the settings.
			    	buttonOK.setEnabled(true);
			    }
		   }
		});

		//Add listener to the y-axis auto button.
		y_max_button.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event e) {
		        	y_max_text.setEnabled(!y_max_button.getSelection());
			    if (y_max_button.getSelection()) {
			    	//With this button selected it's always possible to update the settings.
			    	buttonOK.setEnabled(true);
			    }
		   }
		});

		//Add listener to the x_min text field.
		x_min_text.addListener (SWT.Modify, new Listener () {
		    public void handleEvent (Event event) {
		        try {
		        	x_min_set_temp = new Double(x_min_text.getText());
		        	buttonOK.setEnabled(true);
		        } catch (Exception e) {
		        	//Keep the old value and disable the ok button.
		        	x_min_set_temp = x_min_set;
			        buttonOK.setEnabled(false);
		        }
			}	  
		});

		//Add listener to the x_max text field.
		x_max_text.addListener (SWT.Modify, new Listener () {
		    public void handleEvent (Event event) {
		        try {
		        	x_max_set_temp = new Double(x_max_text.getText());
		        	buttonOK.setEnabled(true);
		        } catch (Exception e) {
		        	//Keep the old value and disable the ok button.
		        	x_max_set_temp = x_max_set;
			        buttonOK.setEnabled(false);
		        }
			}	  
		});

		//Add listener to the y_min text field.
		y_min_text.addListener (SWT.Modify, new Listener () {
		    public void handleEvent (Event event) {
		        try {
		        	y_min_set_temp = new Double(y_min_text.getText());
		        	buttonOK.setEnabled(true);
		        } catch (Exception e) {
		        	//Keep the old value and disable the ok button.
		        	y_min_set_temp = y_min_set;
			        buttonOK.setEnabled(false);
		        }
			}	  
		});

		//Add listener to the y_max text field.
		y_max_text.addListener (SWT.Modify, new Listener () {
		    public void handleEvent (Event event) {
		        try {
		        	y_max_set_temp = new Double(y_max_text.getText());
		        	buttonOK.setEnabled(true);
		        } catch (Exception e) {
		        	//Keep the old value and disable the ok button.
		        	y_max_set_temp = y_max_set;
			        buttonOK.setEnabled(false);
		        }
			}	  
		});

		//Add listener to the ok button.
		buttonOK.addListener (SWT.Selection, new Listener () {
		    public void handleEvent (Event event) {
		    	//No changes in number of inputs can be made if there are hidden lines connected.
		    	if (box.is_invisible_line_connected()) {
		    		GoSim.text.append("\nError: Can't change number of signals or toggle XY-plot when invisible lines are connected. " +
		    						  "Please make invisible lines visible before changing number of signals or toggling XY-plot and then make them invisible again.");
		    		// Only the count and the XY toggle are held back here. All other settings
		    		// below are still applied.
		    		temp = scope_inputs;
		    	//If the number of inputs are changed then that operation is undone.
			    } else {
			    	//Update XY flag.
			        XY_plot_flag = XY_plot_button.getSelection();
			    	// XY mode always means two box inputs and one plotted signal, and the function
			    	// gets 1 as its XY parameter.
			    	if (XY_plot_flag) {
			    		XY_plot_flag_param = 1;
			    		scope_inputs = new Integer(1);
			    		// Lines are disconnected only when the box actually changes its input
			    		// count. Confirming XY again keeps existing connections.
			    		if (box.number_inputs != 2) {
			            	box.disconnect_all_lines();
			            	box.uppdatera_area();
			    			box.set_number_inputs(2);
			    			box.set_height_and_width(45,45);
			    		}
			    		box.uppdatera_area();
			    	} else {
			    		// 30 differs from any count, so OK rebuilds the box for the count typed
			    		// after leaving XY mode. Set here, so Cancel leaves the count as it was.
			    		if (XY_plot_flag_param == 1) {
			    			scope_inputs = new Integer(30);
			    		}
			    		XY_plot_flag_param = 0;
			    	}
			    	//Update inputs.
			        if (scope_inputs.intValue() != temp.intValue() && !XY_plot_flag) {
			        	scope_inputs = temp;
						if (temp > 5) {
							scope_inputs = 5;
						}
						if (temp < 1) {
							scope_inputs = 1;
						}
				    	box.disconnect_all_lines();
				    	box.uppdatera_area();
					    if (scope_inputs == 1) {
					    	box.set_number_inputs(1);
					    	box.set_height_and_width(45,45);
					    } else if (scope_inputs == 2) {
					    	box.set_number_inputs(2);
					    	box.set_height_and_width(45,45);
					    } else if (scope_inputs == 3) {
					    	box.set_number_inputs(3);
					    	box.set_height_and_width(60,45);
					    } else if (scope_inputs == 4) {
					    	box.set_number_inputs(4);
					    	box.set_height_and_width(90,45);
					    } else if (scope_inputs == 5) {
					    	box.set_number_inputs(5);
					    	box.set_height_and_width(90,45);
					    }
				    	box.uppdatera_area();
			        }
			    }
			    //Update auto flag.
		        auto_show_flag = auto_show_button.getSelection();
		        //Update horizon flag.
		        horizon_plot_flag = horizon_button.getSelection();
		        //Only accept positive values, otherwise keep the old value.
		        if (horizon_temp > 0) {
		        	// horizon_temp is a field that outlives the dialog, so options() sets it from
		        	// horizon when it opens. Otherwise the next OK would commit an abandoned edit.
		        	horizon = horizon_temp;
		        }
		        //Update the values now when the horizon has been changed.
		        if (plot_shell != null && GoSim.process != null && GoSim.script_sim.sim_box_list.contains(box) && data_x_in.size() > 0) {
			        // The horizon counter is rebuilt from the last x, so a changed horizon doesn't
			        // clear at once. With last x 250 and horizon 100 the counter is 2, and the
			        // next clear comes at 300.
			        double x = data_x_in.get(data_x_in.size()-1);
			        horizon_cnt = Math.floor(x / horizon);
		        }
		        //Update x-axis auto settings.
		        x_min_auto_flag = x_min_button.getSelection();
		        //Update x-axis auto settings.
		        x_max_auto_flag = x_max_button.getSelection();
		        //Update y-axis auto settings.
		        y_min_auto_flag = y_min_button.getSelection();
		        //Update y-axis auto settings.
		        y_max_auto_flag = y_max_button.getSelection();
		        //Update the temp axis values.
		        x_min_set = x_min_set_temp;
		        // Manual values are stored even when auto is selected, so they are still there
		        // when auto is turned off.
		        x_max_set = x_max_set_temp;
		        y_min_set = y_min_set_temp;
		        y_max_set = y_max_set_temp;
				//Button for x simulation stop time, update values.
				x_max_sim_stop_flag = x_max_sim_stop_button.getSelection();
				//Set x max equal to sim stop time value.
				if (x_max_sim_stop_flag) {
					// x max takes the stop time only at the moment OK is pressed. A later stop
					// time change needs another OK.
					x_max_set = Double.valueOf(GoSim.stop_time.toLowerCase().replace("inf", "Infinity"));
				}
				//Prevent illegal combinations of values by reverting to auto setting.
			    if ((x_min_auto_flag == false) && (x_max_auto_flag == false || x_max_sim_stop_flag == true) && (x_min_set > x_max_set)) {
			    	// A manual min above the manual max or stop time, such as min 10 with max 5,
			    	// sends both limits back to auto.
			    	x_min_auto_flag = true;
			    	x_max_auto_flag = true;
			    }
			    if ((y_min_auto_flag == false) && (y_max_auto_flag == false) && (y_min_set > y_max_set)) {
			    	y_min_auto_flag = true;
			    	y_max_auto_flag = true;
			    }
			    //Update the line width.
			    line_width = line_width_temp;
			    //Reset to default width of 2.
			    if (line_width <= 0) {
			    	line_width = 2;
			    }
				//Make sure that the plot is updated with the scale options chosen.
				if (plot_shell != null && !plot_shell.isDisposed()) {
					// The plot is redrawn now, because with no simulation running nothing else
					// repaints it.
					plot_canvas.redraw();
				}
		        options_shell.dispose();
	   		}
		});
		
		//Add listener to the cancel button.
		buttonCancel.addListener (SWT.Selection, new Listener () {
		    public void handleEvent (Event event) {
		    	//Undo all the changes made.
		    	temp = scope_inputs;
		        // The temp fields survive the dialog, and the next dialog sets its text before
		        // adding listeners. options() sets them from the stored values when it opens, and
		        // they are reset here too, so a later OK commits no abandoned edits.
		        horizon_temp = new Double(horizon);
		        x_min_set_temp = x_min_set;
		        x_max_set_temp = x_max_set;
		        y_min_set_temp = y_min_set;
		        y_max_set_temp = y_max_set;
		    	line_width_temp = line_width;
		    	//Dispose of the shell.
		        options_shell.dispose();
	   		}
		});
		
	    //Open the options shell.
	    options_shell.setText("Scope Options");
	    options_shell.pack();
	    options_shell.open();
	    
	    //Handle shell.
	    while (!options_shell.isDisposed()) {
	        // This modal loop makes options() return only after the dialog is closed. The options
	        // button in the plot window then redraws with the new settings.
	        if (!box.display.readAndDispatch()) box.display.sleep();
	    }
	    font.dispose();
		
	}
	
	//Carry out action when box is double clicked.
	public void double_click_action() {

		try {
			// When plot_shell is still null, the call throws and the catch opens the window
			// instead. An open window is only brought to the front.
			if (!plot_shell.isDisposed()) {
				plot_shell.setActive();
			} else {
				//Open the plot window asynchronously.
				Display.getDefault().asyncExec(new Runnable() {
					// The window is opened later on the display thread. This lets this method
					// return before plot_GUI enters its own event loop.
					public void run() {       
						plot_GUI(); 
					}               
				});
			}
		} catch (Exception e) {
			//Open the plot window asynchronously.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {       
					plot_GUI(); 
				}               
			});
		}
		
		System.out.println("efter plot_GUI");
		
	    //The plot runnable, it redraws the plot and reposts itself while the simulation is running.
        runnable_plot = new Runnable() {
            // This runs on the display thread. It repaints and reposts itself only while the
            // window is open and a run this box belongs to lasts (sim_running).
            public void run() {
        		System.out.println("plot tråd start");
        		if (plot_canvas != null && !plot_canvas.isDisposed()) {
            		plot_canvas.redraw();
            		plot_canvas.update();
        		}
        		//Free up some resources.
				try {
					// The sleep runs on the display thread, so each cycle holds the UI for 15 ms.
					// This limits how often a repaint is posted.
					Thread.sleep(15);
				} catch (InterruptedException e1) {
				}
        		System.out.println("plot tråd väntar");
                if (plot_shell != null && !plot_shell.isDisposed() && sim_running) {
            		box.display.asyncExec(this);
                }
            }
        };
    	// Without a running simulation, this produces a single redraw and no reposting.
    	box.display.asyncExec(runnable_plot);
	}
	
	public void plot_GUI() {
		
		//The zoom variables.
		final double[] max_x_show = new double[1];
		final double[] min_x_show = new double[1];
		final double[] max_y_show = new double[1];
		final double[] min_y_show = new double[1];
		final int[] zoom_flag = new int[1];
		// -1 means no zoom mode or zoom action is active until a button sets one.
		zoom_flag[0] = -1;
		final boolean[] zoom_square_flag = new boolean[1];
		final int[] activate_zoom_flag = new int[1];
		activate_zoom_flag[0] = -1;
		
		//Create the shell.
		plot_shell = new Shell(box.display);
		final GridLayout grid_layout = new GridLayout();
		plot_shell.setLayout(grid_layout);
	    grid_layout.numColumns = 12; 
	    grid_layout.makeColumnsEqualWidth = false;
	    grid_layout.horizontalSpacing = 2;
	    
	    //Font and text.
	    Font font = new Font(box.display, new FontData("Arial", 16, SWT.NORMAL));
	    
	    //Button for horizontal zoom.
	    final Button horizontal_zoom_button = new Button(plot_shell, SWT.TOGGLE);
	    horizontal_zoom_button.setFont(font);
	    horizontal_zoom_button.setText("\u21C6");
	    horizontal_zoom_button.setToolTipText("Horizontal Zoom");
	    GridData horizontal_zoom_button_grid_data = new GridData();
	    //Fixed button height.
	    horizontal_zoom_button_grid_data.heightHint = 30;
	    horizontal_zoom_button.setLayoutData(horizontal_zoom_button_grid_data);

	    final Button vertical_zoom_button = new Button(plot_shell, SWT.TOGGLE);
	    vertical_zoom_button.setFont(font);
	    vertical_zoom_button.setText("\u21C5");
	    vertical_zoom_button.setToolTipText("Vertical Zoom");
	    GridData vertical_zoom_button_grid_data = new GridData();
	    vertical_zoom_button_grid_data.heightHint = 30;
	    vertical_zoom_button.setLayoutData(vertical_zoom_button_grid_data);
	    
	    final Button square_zoom_button = new Button(plot_shell, SWT.TOGGLE);
	    square_zoom_button.setFont(font);
	    square_zoom_button.setText("\u21F1 \u21F2");
	    square_zoom_button.setToolTipText("Rectangular Zoom");
	    GridData square_zoom_button_grid_data = new GridData();
	    square_zoom_button_grid_data.heightHint = 30;
	    square_zoom_button.setLayoutData(square_zoom_button_grid_data);
	    
	    final Button zoom_in_button = new Button(plot_shell, SWT.PUSH);
	    zoom_in_button.setFont(font);
	    zoom_in_button.setText("Z+");
	    zoom_in_button.setToolTipText("Zoom In");
	    GridData zoom_in_button_grid_data = new GridData();
	    zoom_in_button_grid_data.heightHint = 30;
	    zoom_in_button.setLayoutData(zoom_in_button_grid_data);
	    
	    final Button zoom_out_button = new Button(plot_shell, SWT.PUSH);
	    zoom_out_button.setFont(font);
	    zoom_out_button.setText("Z-");
	    zoom_out_button.setToolTipText("Zoom Out");
	    GridData zoom_out_button_grid_data = new GridData();
	    zoom_out_button_grid_data.heightHint = 30;
	    zoom_out_button.setLayoutData(zoom_out_button_grid_data);
	    
	    final Button move_left_button = new Button(plot_shell, SWT.PUSH);
	    move_left_button.setFont(font);
	    move_left_button.setText("\uD83E\uDC44");
	    move_left_button.setToolTipText("Move Left");
	    GridData move_left_button_grid_data = new GridData();
	    move_left_button_grid_data.heightHint = 30;
	    move_left_button.setLayoutData(move_left_button_grid_data);

	    final Button move_right_button = new Button(plot_shell, SWT.PUSH);
	    move_right_button.setFont(font);
	    move_right_button.setText("\uD83E\uDC46");
	    move_right_button.setToolTipText("Move Right");
	    GridData move_right_button_grid_data = new GridData();
	    move_right_button_grid_data.heightHint = 30;
	    move_right_button.setLayoutData(move_right_button_grid_data);

	    final Button move_up_button = new Button(plot_shell, SWT.PUSH);
	    move_up_button.setFont(font);
	    move_up_button.setText("\uD83E\uDC45");
	    move_up_button.setToolTipText("Move Up");
	    GridData move_up_button_grid_data = new GridData();
	    move_up_button_grid_data.heightHint = 30;
	    move_up_button.setLayoutData(move_up_button_grid_data);

	    final Button move_down_button = new Button(plot_shell, SWT.PUSH);
	    move_down_button.setFont(font);
	    move_down_button.setText("\uD83E\uDC47");
	    move_down_button.setToolTipText("Move Down");
	    GridData move_down_button_grid_data = new GridData();
	    move_down_button_grid_data.heightHint = 30;
	    move_down_button.setLayoutData(move_down_button_grid_data);
        
	    final Button freeze_button = new Button(plot_shell, SWT.PUSH);
	    freeze_button.setFont(font);
	    freeze_button.setText("\u2B1B");
	    freeze_button.setToolTipText("Freeze Axes");
	    GridData freeze_button_grid_data = new GridData();
	    freeze_button_grid_data.heightHint = 30;
	    freeze_button.setLayoutData(freeze_button_grid_data);
	    
	    final Button reset_button = new Button(plot_shell, SWT.PUSH);
	    reset_button.setFont(font);
	    reset_button.setText("Reset");
	    reset_button.setToolTipText("Reset Zoom, Move and Freeze");
	    GridData reset_button_grid_data = new GridData();
	    reset_button_grid_data.heightHint = 30;
	    reset_button.setLayoutData(reset_button_grid_data);
        
	    final Button options_button = new Button(plot_shell, SWT.PUSH);
	    options_button.setFont(font);
	    options_button.setText("Options");
	    options_button.setToolTipText("Options");
	    GridData options_button_grid_data = new GridData();
	    options_button_grid_data.heightHint = 30;
	    options_button.setLayoutData(options_button_grid_data);
	    
	    //Add listener to the horizontal zoom button.
	    horizontal_zoom_button.addListener(SWT.Selection, new Listener() {
	     	public void handleEvent(Event e) {
	        	horizontal_zoom_button.setSelection(horizontal_zoom_button.getSelection());
	        	// The three zoom toggles act as a group. Selecting one clears the other two, and
	        	// turning one off sets zoom_flag back to -1.
	        	vertical_zoom_button.setSelection(false);
	        	square_zoom_button.setSelection(false);
	        	if (horizontal_zoom_button.getSelection()) {
	    	    	zoom_flag[0] = 1;
	        	} else {
	    	    	zoom_flag[0] = -1;
	        	}
	        	zoom_square_flag[0] = false;
	        	plot_canvas.redraw();
	        }
	    });
	    
	    //Add listener to the vertical zoom button.
	    vertical_zoom_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	        	horizontal_zoom_button.setSelection(false);
	        	vertical_zoom_button.setSelection(vertical_zoom_button.getSelection());
	        	square_zoom_button.setSelection(false);
	        	if (vertical_zoom_button.getSelection()) {
	    	    	zoom_flag[0] = 2;
	        	} else {
	    	    	zoom_flag[0] = -1;
	        	}
	        	zoom_square_flag[0] = false;
	     	    plot_canvas.redraw();
	        }
	    });
	    
	    //Add listener to the rectangular zoom button.
	    square_zoom_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	        	horizontal_zoom_button.setSelection(false);
	           	vertical_zoom_button.setSelection(false);
	        	square_zoom_button.setSelection(square_zoom_button.getSelection());
	        	if (square_zoom_button.getSelection()) {
	    	    	zoom_flag[0] = 0;
	        	} else {
	    	    	zoom_flag[0] = -1;
	        	}
	        	zoom_square_flag[0] = false;
	      	    plot_canvas.redraw();
	        }
	    });

	    //Add listener to the zoom in button.
	    zoom_in_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	    	    activate_zoom_flag[0] = 1;
	    	    zoom_square_flag[0] = false;
	       	    plot_canvas.redraw();
	        }
	    });

	    //Add listener to the zoom out button.
	    zoom_out_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	    	    activate_zoom_flag[0] = 2;
	    	    zoom_square_flag[0] = false;
	    	    plot_canvas.redraw();
	        }
	    });

	    //Add listener to the move left button.
	    move_left_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	    	    activate_zoom_flag[0] = 4;
	    	    zoom_square_flag[0] = false;
	    	    plot_canvas.redraw();
	        }
	    });

	    //Add listener to the move right button.
	    move_right_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	    	    activate_zoom_flag[0] = 5;
	    	    zoom_square_flag[0] = false;
	    	    plot_canvas.redraw();
	        }
	    });

	    //Add listener to the move up button.
	    move_up_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	    	    activate_zoom_flag[0] = 6;
	    	    zoom_square_flag[0] = false;
	    	    plot_canvas.redraw();
	        }
	    });

	    //Add listener to the move down button.
	    move_down_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	    	    activate_zoom_flag[0] = 7;
	    	    zoom_square_flag[0] = false;
	    	    plot_canvas.redraw();
	        }
	    });

	    //Add listener to the freeze button.
	    freeze_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	    	    activate_zoom_flag[0] = 3;
	    	    zoom_square_flag[0] = false;
	    	    plot_canvas.redraw();
	        }
	    });

	    //Add listener to the reset button.
	    reset_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	    	    activate_zoom_flag[0] = -1;
	    	    zoom_square_flag[0] = false;
	    	    plot_canvas.redraw();
	        }
	    });

	    //Add listener to the options button.
	    options_button.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event e) {
	        	options();
	     	    zoom_square_flag[0] = false;
	       	    plot_canvas.redraw();
	        }
	    });
	    
		// The data canvas has a fixed height of 55 pixels and shows the limits, the legend and the
		// mouse coordinates.
		final Canvas data_canvas = new Canvas(plot_shell, SWT.NO_REDRAW_RESIZE);
		data_canvas.setFocus();
		final GridData data_canvas_grid_data = new GridData();
		data_canvas_grid_data.verticalAlignment = SWT.FILL;
		data_canvas_grid_data.horizontalAlignment = SWT.FILL;
		//Span all columns.
		data_canvas_grid_data.horizontalSpan = 12;
		//Fixed height.
		data_canvas_grid_data.heightHint = 55;
		data_canvas.setLayoutData(data_canvas_grid_data);
		
		//Used to show the actual x-y coordinate value.
		final double[] x_coord_val = new double[1];
		final double[] y_coord_val = new double[1];
		
		// Add the paint listener.
		data_canvas.addPaintListener(new PaintListener() {
			
			public void paintControl(PaintEvent e) {
			    
				//Some text options.
			    final Font font = new Font(box.display, new FontData("Arial", 12, SWT.NORMAL));
			    e.gc.setFont(font);
			    
			    //Proceed and draw the text strings.
			    e.gc.drawText("min\nx:", 0, 0, true);
			    e.gc.drawText(create_scale_string(min_x_show[0]),                                                 40, 0, true);

			    e.gc.drawText("max\nx:", 95, 0, true);
			    e.gc.drawText(create_scale_string(max_x_show[0]),                                                 135, 0, true);

			    e.gc.drawText("min\ny:", 190, 0, true);
			    e.gc.drawText(create_scale_string(min_y_show[0]),                                                 230, 0, true);

			    e.gc.drawText("max\ny:", 285, 0, true);
			    e.gc.drawText(create_scale_string(max_y_show[0]),                                                 325, 0, true);

			    //Draw the first color and signal.
			    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_BLUE));
			    e.gc.setBackground(box.display.getSystemColor(SWT.COLOR_BLUE));
			    e.gc.fillRectangle(0,40,10,10);
			    // The legend uses the title of the connected line when it has one, and otherwise
			    // the input number.
			    if (box.get_inline(1) != null && !box.get_inline(1).title.equals("")) {
			    	e.gc.drawText(box.get_inline(1).title, 15, 35, true);
			    } else {
			    	e.gc.drawText("1", 15, 35, true);
			    }

			    //Draw the second color and signal.
			    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_RED));
			    e.gc.setBackground(box.display.getSystemColor(SWT.COLOR_RED));
			    e.gc.fillRectangle(70,40,10,10);
			    if (box.get_inline(2) != null && !box.get_inline(2).title.equals("")) {
			    	e.gc.drawText(box.get_inline(2).title, 85, 35, true);
			    } else {
			    	e.gc.drawText("2", 85, 35, true);
			    }

			    //Draw the third color and signal.
			    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_DARK_GREEN));
			    e.gc.setBackground(box.display.getSystemColor(SWT.COLOR_DARK_GREEN));
			    e.gc.fillRectangle(140,40,10,10);
			    if (box.get_inline(3) != null && !box.get_inline(3).title.equals("")) {
			    	e.gc.drawText(box.get_inline(3).title, 155, 35, true);
			    } else {
			    	e.gc.drawText("3", 155, 35, true);
			    }

			    //Draw the fourth color and signal.
			    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_YELLOW));
			    e.gc.setBackground(box.display.getSystemColor(SWT.COLOR_YELLOW));
			    e.gc.fillRectangle(210,40,10,10);
			    if (box.get_inline(4) != null && !box.get_inline(4).title.equals("")) {
			    	e.gc.drawText(box.get_inline(4).title, 225, 35, true);
			    } else {
			    	e.gc.drawText("4", 225, 35, true);
			    }

			    //Draw the fifth color and signal.
			    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_MAGENTA));
			    e.gc.setBackground(box.display.getSystemColor(SWT.COLOR_MAGENTA));
			    e.gc.fillRectangle(280,40,10,10);
			    if (box.get_inline(5) != null && !box.get_inline(5).title.equals("")) {
			    	e.gc.drawText(box.get_inline(5).title, 295, 35, true);
			    } else {
			    	e.gc.drawText("5", 295, 35, true);
			    }

			    //Some more text. This section shows the coordinate value.
			    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_BLACK));
			    e.gc.setBackground(box.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			    
			    e.gc.drawText("x:", 380, 0, true);
			    e.gc.drawText(create_scale_string(x_coord_val[0]),                                                 380, 18, true);
			    e.gc.drawText("y:", 435, 0, true);
			    e.gc.drawText(create_scale_string(y_coord_val[0]),                                                 435, 18, true);
			    
			    //Dispose of the font.
			    font.dispose();
			
			}

		});	    
	    
	    //The canvas for the actual plot.
	    plot_canvas = new Canvas(plot_shell,SWT.NO_REDRAW_RESIZE);
		final GridData plot_canvas_grid_data = new GridData();
		plot_canvas_grid_data.verticalAlignment = SWT.FILL;
		plot_canvas_grid_data.horizontalAlignment = SWT.FILL;
		//Plot area spans all columns and it is granted excess horizontal and vertical space to grow.
		plot_canvas_grid_data.horizontalSpan = 12;
		plot_canvas_grid_data.grabExcessVerticalSpace = true;
		plot_canvas_grid_data.grabExcessHorizontalSpace = true;
		plot_canvas.setLayoutData(plot_canvas_grid_data);
		plot_shell.setSize(500,555);
	    plot_shell.setText(box.title);
	    
	    plot_shell.open();

	    //Save the current scaling, so that the previous scaling values can be used for the mouse coordinate calculations.
	    final int[] offs_xl_save = new int[1];
	    
	    final double[] x_pixel_range_save = new double[1];

	    final double[] x_scale_min_save = new double[1];

	    final int[] offs_yd_save = new int[1];
	    
	    final int[] y_size_save = new int[1];
	    
	    final double[] y_pixel_range_save = new double[1];
	    
	    final double[] y_scale_min_save = new double[1];
	    
        //Store the position the mouse was at when left button was first pressed.
	    final int[] x_start = new int[1];
	    final int[] x_end = new int[1];
	    final int[] y_start = new int[1];
	    final int[] y_end = new int[1];
	    
	    //Set up initial values for the scaling variables of the plot.
	    final double[] x_max_zoom = new double[1];
	    final double[] x_min_zoom = new double[1];
	    final double[] y_max_zoom = new double[1];
	    final double[] y_min_zoom = new double[1];
	    
	    //The following arrays are used for zoom and move in x and y.
	    final double[] min_x_save = new double[1];
	    final double[] max_x_save = new double[1];
	    
	    final double[] min_y_save = new double[1];
	    final double[] max_y_save = new double[1];

	    final double[] x_scale_second_save = new double[1];
	    final double[] y_scale_second_save = new double[1];
	    
	    //Add listener that catches when the mouse is clicked on the canvas.
	    plot_canvas.addMouseListener(new ScopeZoomMouse(this, zoom_flag, x_start, y_start, x_end, y_end, zoom_square_flag,
	    		                                           x_min_zoom, x_max_zoom, y_min_zoom, y_max_zoom, activate_zoom_flag,
	    		                                           offs_xl_save, x_pixel_range_save, x_scale_min_save, y_size_save,
	    		                                           offs_yd_save, y_pixel_range_save, y_scale_min_save));
	    
	    //Variables for the move listener.
	    final int[] x_pos = new int[1];
	    final int[] y_pos = new int[1];

	    //Add listener that tracks when the mouse is moved over the canvas.
	    plot_canvas.addMouseMoveListener( new MouseMoveListener() {
		public void mouseMove(MouseEvent e) {
	            Canvas canvas = (Canvas)e.widget;
	            int x_size = canvas.getSize().x;
	            int y_size = canvas.getSize().y;
	            //When the mouse is moved and the button is held down. Store the ending points of the square.
	        	if (zoom_square_flag[0]) {
	        		// A horizontal zoom box spans the full canvas height and a vertical one the
	        		// full width. Only the rectangle mode follows both mouse coordinates.
	        		if (zoom_flag[0] == 0) {
	        			x_end[0] = e.x;
	        			y_end[0] = e.y;
	        		} else if (zoom_flag[0] == 1) {
	        			x_end[0] = e.x;
	        			y_end[0] = y_size;
	        		} else if (zoom_flag[0] == 2) {
	        			x_end[0] = x_size;
	        			y_end[0] = e.y;
	        		}
	        	}
	        	//Store the position of the mouse on the screen all the time for the x-y markers.
	        	x_pos[0] = e.x;
	        	y_pos[0] = e.y;
	        	//Only re-draw canvas when simulation is not running.
	        	if (GoSim.process == null) {
	        		// During a simulation run, runnable_plot repaints every cycle. Redrawing on
	        		// every mouse move as well would only add paints.
	        		plot_canvas.redraw();
	        	}
	        }
	    });
	    
	    //Call method when plot window needs to be redrawn.
	    plot_canvas.addPaintListener(new PaintListener() {
	        public void paintControl(PaintEvent e) {

	        	//Draw a filled square on top of the grid/data canvas based on the current locations of the mouse cursor on the screen.
	        	if (zoom_square_flag[0]) {
	        		// The zoom box is drawn semi-transparent, then alpha is restored so that the
	        		// grid and data below are drawn opaque.
	        		e.gc.setAlpha(50);
		        	e.gc.setBackground(box.display.getSystemColor(SWT.COLOR_BLUE));
		        	e.gc.fillRectangle(x_start[0], y_start[0], (x_end[0] - x_start[0]), (y_end[0] - y_start[0]));
		        	e.gc.setAlpha(255);
	        	}
	        	
	            //Colors for the scope. Blue, red, dark green, yellow and magenta.
			    //Put the signal data values here in these arrays for convenience of processing.
	            @SuppressWarnings("unchecked")
				ArrayList <Double> data_x = null;

	            @SuppressWarnings("unchecked")
				ArrayList <Double> data_y1 = null;
			    
	            //Define an array where all cloned data go.
	        	ArrayList<ArrayList<Double>> all_cloned_data = new ArrayList<ArrayList<Double>>();

	        	//Copy data.
	        	if (data_x_in != null) {

	        		//Clone data array list's content.
	            	for (int i = 0; i < scope_inputs_plot+1; i++) {
	            		// Each paint works on shallow copies of the data lists, so points that
	            		// sim_update appends during painting don't change this pass. Index 0 is x
	            		// and 1..scope_inputs_plot are the signals. scope_inputs_plot must stay at
	            		// 5 or below, because all_in_data holds exactly six lists.
	            		all_cloned_data.add((ArrayList<Double>) all_in_data.get(i).clone());
	            	}
	            	
	            	// x and signal 1 are copied again, so trimming data_x below leaves
	            	// all_cloned_data index 0 intact. The loops below read every list only up to
	            	// data_x.size().
	            	data_x = (ArrayList<Double>) (all_cloned_data.get(0)).clone();
	            	data_y1 = (ArrayList<Double>) (all_cloned_data.get(1)).clone();
	            	
	            	//Shorten data_x so that it is not longer than any of the signal arrays.
	            	ArrayList<Double> alt = new ArrayList<Double>();
	            	// data_x is cut down to the shortest signal list, so every index below
	            	// data_x.size() exists in every list. Signal lists that are longer are not
	            	// trimmed, only read up to that length.
	            	for (int i = 1; i < scope_inputs_plot+1; i++) {
	                	alt = all_cloned_data.get(i);
						do {
							if (alt.size() < data_x.size()) {
								data_x.remove(data_x.size()-1);
							}
						} while (alt.size() < data_x.size());
	            	}
	            	
	            //If there are no data arrays. Supply fake data to be able to show a scale.
	        	} else {
		        	// The data lists are null after the object is read back and before sim_start
		        	// runs. A single zero point per list lets the axes still be drawn.
		        	data_x = new ArrayList<Double>();
		        	data_x.add(new Double(0));
		        	data_y1 = new ArrayList<Double>();
		        	data_y1.add(new Double(0));
		        	for (int i = 0; i < scope_inputs_plot+1; i++) {
			        	all_cloned_data.add(new ArrayList<Double>());
			        	all_cloned_data.get(i).add(new Double(0));
		        	}
	        	}
	        	
	        	//Draw something even if no data has come yet.
	        	if (data_x.size() == 0) {
	            	// This adds one zero point when no sample has arrived yet, so the get(0) calls
	            	// below never fail on an empty list.
	            	data_x.add(new Double(0));
	            	data_y1.add(new Double(0));
	            	for (int i = 0; i < scope_inputs_plot+1; i++) {
		            	all_cloned_data.get(i).add(new Double(0));
	            	}
	        	}

	        	System.out.println("data_x.size(): " + data_x.size());
	        	
				//Find the largest x and y value and the smallest and scale accordingly.
				double max_x = data_x.get(0);
				// x limits come only from list 0. y limits are taken across all signal lists.
				double min_x = data_x.get(0);
				
				double max_y = data_y1.get(0);
				double min_y = data_y1.get(0);

				//Temp array list.
				ArrayList<Double> alt = null;
				
				//Find the upper scaling value and the lower scaling value.
				for (int k = 0; k < scope_inputs_plot+1; k++) {
					alt = all_cloned_data.get(k);
					for (int i = 0; i < data_x.size(); i++) {
						if (k == 0) {
							if (alt.get(i) > max_x) {
								max_x = alt.get(i);
							}
							if (alt.get(i) < min_x) {
								min_x = alt.get(i);
							}
						} else {
							if (alt.get(i) > max_y) {
								max_y = alt.get(i);
							}
							if (alt.get(i) < min_y) {
								min_y = alt.get(i);
							}
						}
					}
				}

				System.out.println("max_x: " + max_x + " " + "min_x: " + min_x);
				System.out.println("max_y: " + max_y + " " + "min_y: " + min_y);

				//Save data for printing.
				max_x_show[0] = max_x;
				// The min/max values shown in the data canvas are the raw data extents, before
				// manual limits, zoom or move adjust them.
				min_x_show[0] = min_x;
				max_y_show[0] = max_y;
				min_y_show[0] = min_y;

				//Take care of x auto/min.
				if (!x_min_auto_flag) {
					// A manual x min replaces the data minimum. If max is auto and the data has
					// not reached the manual min yet, max is set to min+1. With min 10 and data up
					// to 5, the axis runs 10 to 11.
					min_x = x_min_set;
					//If auto max then ignore the max value in the data until it surpasses min.
					if (x_max_auto_flag && max_x < min_x) {
						max_x = min_x+1;
					}
				}
				
				//Take care of x auto/max.
				if (!x_max_auto_flag || x_max_sim_stop_flag) {
					// The simulation stop time option also lands here, because OK copies the stop
					// time into x_max_set.
					max_x = x_max_set;
					//If auto min then ignore the min value in the data until it surpasses max.
					if (x_min_auto_flag && max_x < min_x) {
						// With auto min and a manual max below the data, min becomes max-1. A max
						// of 5 with data starting at 8 gives 4 to 5.
						min_x = max_x-1;
					}
				}
				
				//Take care of y auto/min.
				if (!y_min_auto_flag) {
					// Same rule as x: a manual y min pushes an auto max to min+1 while the data is
					// still below it.
					min_y = y_min_set;
					//If auto max then ignore the max value in the data until it surpasses min.
					if (y_max_auto_flag && max_y < min_y) {
						max_y = min_y+1;
					}
				}
				
				//Take care of y auto/max.
				if (!y_max_auto_flag) {
					// Same rule as x: a manual y max below the data pulls an auto min to max-1.
					max_y = y_max_set;
					//If auto min then ignore the min value in the data until it surpasses max.
					if (y_min_auto_flag && max_y < min_y) {
						min_y = max_y-1;
					}
				}
				
				//Apply the zoom, move and freeze adjustments.
				if (activate_zoom_flag[0] == 0) {
					// activate_zoom_flag values are -1 for none or reset, 0 for applying the
					// stored zoom box, 1 for zoom in, 2 for zoom out, 3 for holding the saved
					// limits, and 4 to 7 for moves. zoom_flag values are 0 for rectangle, 1 for
					// horizontal and 2 for vertical.
					if (zoom_flag[0] == 0) {
						min_x = x_min_zoom[0];
						max_x = x_max_zoom[0];
						min_y = y_min_zoom[0];
						max_y = y_max_zoom[0];
					} else if (zoom_flag[0] == 1) {
						min_x = x_min_zoom[0];
						max_x = x_max_zoom[0];
					} else if (zoom_flag[0] == 2) {
						min_y = y_min_zoom[0];
						max_y = y_max_zoom[0];
					}
					//Make sure that the zooming is on only once.
					activate_zoom_flag[0] = 3;
				} else if (activate_zoom_flag[0] == 1) {
					//The difference represents 100%.
					double diff_x = max_x_save[0] - min_x_save[0];
					// Zoom in removes a quarter of the previous range from each side. The range
					// 0..100 becomes 25..75.
					max_x = max_x_save[0] - diff_x/4;
					min_x = min_x_save[0] + diff_x/4;
					double diff_y = max_y_save[0] - min_y_save[0];
					max_y = max_y_save[0] - diff_y/4;
					min_y = min_y_save[0] + diff_y/4;
					//Make sure that the zooming is on only once.
					activate_zoom_flag[0] = 3;
				} else if (activate_zoom_flag[0] == 2) {
					//The difference represents 100%.
					double diff_x = max_x_save[0] - min_x_save[0];
					// Zoom out adds half the previous range to each side. The range 0..100 becomes
					// -50..150.
					max_x = max_x_save[0] + diff_x/2;
					min_x = min_x_save[0] - diff_x/2;
					double diff_y = max_y_save[0] - min_y_save[0];
					max_y = max_y_save[0] + diff_y/2;
					min_y = min_y_save[0] - diff_y/2;
					//Make sure that the zooming is on only once.
					activate_zoom_flag[0] = 3;
				} else if (activate_zoom_flag[0] == 3) {
					// Freeze keeps the limits of the previous paint, so new data no longer
					// rescales the axes. The one-shot actions switch to this state after they run
					// so that their result persists.
					max_x = max_x_save[0];
					min_x = min_x_save[0];
					max_y = max_y_save[0];
					min_y = min_y_save[0];
				} else if (activate_zoom_flag[0] == 4) {
					// A move shifts both limits by one tick spacing, taken as the second tick
					// minus the first from the previous paint. With ticks 0, 10, 20..., the range
					// 0..100 becomes 10..110.
					min_x = min_x_save[0] + (x_scale_second_save[0] - x_scale_min_save[0]);
					max_x = max_x_save[0] + (x_scale_second_save[0] - x_scale_min_save[0]);
					max_y = max_y_save[0];
					min_y = min_y_save[0];
					//Make sure that the zooming is on only once.
					activate_zoom_flag[0] = 3;
				} else if (activate_zoom_flag[0] == 5) {
					// This is the opposite shift: 0..100 becomes -10..90.
					min_x = min_x_save[0] - (x_scale_second_save[0] - x_scale_min_save[0]);
					max_x = max_x_save[0] - (x_scale_second_save[0] - x_scale_min_save[0]);
					max_y = max_y_save[0];
					min_y = min_y_save[0];
					//Make sure that the zooming is on only once.
					activate_zoom_flag[0] = 3;
				} else if (activate_zoom_flag[0] == 6) {
					max_x = max_x_save[0];
					min_x = min_x_save[0];
					// Up subtracts one y tick spacing and down adds it.
					min_y = min_y_save[0] - (y_scale_second_save[0] - y_scale_min_save[0]);
					max_y = max_y_save[0] - (y_scale_second_save[0] - y_scale_min_save[0]);
					//Make sure that the zooming is on only once.
					activate_zoom_flag[0] = 3;
				} else if (activate_zoom_flag[0] == 7) {
					max_x = max_x_save[0];
					min_x = min_x_save[0];
					min_y = min_y_save[0] + (y_scale_second_save[0] - y_scale_min_save[0]);
					max_y = max_y_save[0] + (y_scale_second_save[0] - y_scale_min_save[0]);
					//Make sure that the zooming is on only once.
					activate_zoom_flag[0] = 3;
				}

				//Values must be different.
				if (min_x == max_x) {
					// Equal limits are spread by 1, so the pixel range below is never zero. A
					// constant signal of 3 gets a y axis from 2 to 4.
					min_x = min_x-1;
					max_x = max_x+1;
				}
				//Values must be different.
				if (min_y == max_y) {
					min_y = min_y-1;
					max_y = max_y+1;
				}

				System.out.println("max_x: " + max_x + " " + "min_x: " + min_x);
				System.out.println("max_y: " + max_y + " " + "min_y: " + min_y);

				//Generate the x axis scaling values.
				LinkedList<Double> x_scale = create_scale(max_x, min_x);
				
				//First and last values in the scaling.
				double x_scale_min = x_scale.getFirst();
				// The axis runs from the first tick to the last, which can be wider than the data.
				// Data from 3 to 40 gets the axis 0 to 40.
				double x_scale_max = x_scale.getLast();
			        
				//Generate the y axis scaling values.
				LinkedList<Double> y_scale = create_scale(max_y, min_y);
				
				//First and last values in the scaling.
				double y_scale_min = y_scale.getFirst();
				double y_scale_max = y_scale.getLast();
			        
	            Canvas canvas = (Canvas)e.widget;
	            int x_size = canvas.getSize().x;
	            int y_size = canvas.getSize().y;
	            
			    //Some good values.
			    int offs_xl = 55;
			    int offs_xr = 25;
			    int offs_yu = 20;
			    int offs_yd = 40;
	            
			    // The grid is the canvas minus the label margins: 55 left, 25 right, 20 top and 40
			    // bottom. A 500-pixel-wide canvas leaves 420 pixels. An axis from 0 to 42 over
			    // that width gives 0.1 per pixel.
			    int x_grid_size = x_size-offs_xl-offs_xr;
			    int y_grid_size = y_size-offs_yu-offs_yd;
			    
			    System.out.println("x_grid_size: " + x_grid_size + " " + "y_grid_size: " + y_grid_size);

			    //Each discrete pixel in the grid value. The x_scale_min must also be added before proceeding.
			    double x_pixel_range = (x_scale_max-x_scale_min)/x_grid_size;
			    
			    double y_pixel_range = (y_scale_max-y_scale_min)/y_grid_size;

				//Some text options.
			    Font font = new Font(box.display, new FontData("Arial", 12, SWT.NORMAL));
			    e.gc.setFont(font);
			    e.gc.setLineStyle(SWT.LINE_DOT);
		        
			    //Set the text background.
			    e.gc.setBackground(box.display.getSystemColor(SWT.COLOR_BLACK));
			    
			    //Draw the x axis scale.
			    for (int i = 0; i < x_scale.size(); i++) {	
				    // This maps a value to a pixel as round(v/range) - round(x_scale_min/range);
				    // the two sign branches add up to that subtraction. With an axis of -20..80 at
				    // 0.25 per pixel, the value 0 lands 80 pixels right of offs_xl.
				    int x = (int) Math.round(x_scale.get(i)/x_pixel_range);
				    if (x_scale_min < 0) {
				    	x = x + (int) Math.abs(Math.round(x_scale_min/x_pixel_range));
				    }
				    if (x_scale_min > 0) {
				    	x = x - (int) Math.abs(Math.round(x_scale_min/x_pixel_range));
				    }
				    e.gc.drawLine(x+offs_xl, 0, x+offs_xl, y_size);
				    String ss = create_scale_string(x_scale.get(i));
				    int ss_x = e.gc.textExtent(ss).x;
				    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_WHITE));
				    // x labels are centred under their tick line, 4 pixels below the grid.
				    e.gc.drawText(ss, x+offs_xl-ss_x/2, offs_yu+y_grid_size+4, false);
				    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_BLACK));
			    }
		        
			    //Draw the y axis scale.
	            for (int i = 0; i < y_scale.size(); i++) {
	        	    int y = (int) Math.round(y_scale.get(i)/y_pixel_range);
				    if (y_scale_min < 0) {
				    	y = y + (int) Math.abs(Math.round(y_scale_min/y_pixel_range));
				    }
				    if (y_scale_min > 0) {
				    	y = y - (int) Math.abs(Math.round(y_scale_min/y_pixel_range));
				    }
					// Screen y grows downwards, so the value is flipped. With a 300-pixel grid
					// from 0 to 30, the value 30 goes to the top and 0 to the bottom.
					y = y_grid_size-y;
					e.gc.drawLine(0, y+offs_yu, x_size, y+offs_yu);
					String ss = create_scale_string(y_scale.get(i));
				    int ss_x = e.gc.textExtent(ss).x;
				    int ss_y = e.gc.textExtent(ss).y;
				    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_WHITE));
				    // y labels are right-aligned 4 pixels left of the grid and centred on their
				    // tick line.
				    e.gc.drawText(ss, offs_xl-ss_x-4, y+offs_yu-ss_y/2, false);
				    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_BLACK));
	            }

			    //Dispose of the font.
			    font.dispose();

			    //Draw a solid line for the data.
			    e.gc.setLineStyle(SWT.LINE_SOLID);
			        
				//Create the x and y position value arrays.
	            ArrayList <ArrayList <Integer>> xyl = new ArrayList <ArrayList <Integer>>();
	            
	            //Create the x and y position value arrays for however many signals there are.
	            for (int i = 0; i < scope_inputs_plot+1; i++) {
		            // xyl holds pixel x at index 0 and pixel y for each signal at
		            // 1..scope_inputs_plot, all of the same length as data_x.
		            xyl.add(new ArrayList<Integer>());
	            }

		        ArrayList<Integer> alt1 = new ArrayList<Integer>();

		        //Create the arrays with x and y coordinate points.
			    for (int k = 0; k < scope_inputs_plot+1; k++) {
			    	
			    	//The data.
		            alt = all_cloned_data.get(k);
			        
		        	//Turn the coordinates into integer values and put into arraylist.
					alt1 = xyl.get(k);
					for (int i = 0; i < data_x.size(); i++) {

	                	 if (k == 0) {
		            			
	    	        	    // This uses the same mapping as the tick lines, so the data lines up
	    	        	    // with the grid.
	    	        	    int x = (int) Math.round(alt.get(i)/x_pixel_range);
	    				    if (x_scale_min < 0) {
	    				    	x = x + (int) Math.abs(Math.round(x_scale_min/x_pixel_range));
	    				    }
	    				    if (x_scale_min > 0) {
	    				    	x = x - (int) Math.abs(Math.round(x_scale_min/x_pixel_range));
	    				    }
	    	        	    alt1.add(new Integer(x));
	    	        	    
	            		 } else {
			            	
	    	        	    int y = (int) Math.round(alt.get(i)/y_pixel_range);
					    
	    	        	    if (y_scale_min < 0) {
	    				    	y = y + (int) Math.abs(Math.round(y_scale_min/y_pixel_range));
	    				    }
	    	        	    if (y_scale_min > 0) {
	    				    	y = y - (int) Math.abs(Math.round(y_scale_min/y_pixel_range));
	    				    }
					    
				        	// This uses the same flip as the y tick lines.
				        	y = y_grid_size-y;
	    				    
	    	        	    alt1.add(new Integer(y));
	            		 }
	                }
		            
				}
			    
				//Print the number of elements.
				for (int k = 0; k < scope_inputs_plot+1; k++) {
		            System.out.println("antal element efter första behandling: " + xyl.get(k).size());
				}
				
				//Remove the same points on the previous points.
	            ArrayList <ArrayList <Integer>> x_points = new ArrayList <ArrayList <Integer>>();
	            ArrayList <ArrayList <Integer>> y_points = new ArrayList <ArrayList <Integer>>();
	           
	            //Create the arrays for x and y points.
	            for (int i = 0; i < scope_inputs_plot; i++) {
	            	// Every signal keeps its first point. All signals start from the same first x
	            	// pixel.
	            	x_points.add(new ArrayList<Integer>());
	            	(x_points.get(i)).add(xyl.get(0).get(0));
	            }

	            for (int i = 0; i < scope_inputs_plot; i++) {
	            	y_points.add(new ArrayList<Integer>());
	            	(y_points.get(i)).add(xyl.get(i+1).get(0));
	            }

			    for (int k = 1; k < scope_inputs_plot+1; k++) {
			    				    	
			    	//x, y coordinates.
		        	ArrayList<Integer> x_ord = xyl.get(0);
		        	ArrayList<Integer> y_ord = xyl.get(k);
			        
					// A point is kept only when its pixel x or y differs from the previous input
					// point. A run of samples on the same pixel collapses to its first one. Pixel
					// x values 10, 10, 10, 11 at equal y keep 10 and 11.
					for (int i = 1; i < x_ord.size(); i++) {
						if ((x_ord.get(i-1)).intValue() != (x_ord.get(i)).intValue() ||
						    (y_ord.get(i-1)).intValue() != (y_ord.get(i)).intValue()) {
			            	(x_points.get(k-1)).add(x_ord.get(i));
			            	(y_points.get(k-1)).add(y_ord.get(i));
						}
					}
		        
			    }
		        
				//Print the number of elements.
				for (int k = 0; k < scope_inputs_plot; k++) {
		            System.out.println("antal element efter tagit bort samma punkter, x: " + x_points.get(k).size());
		            System.out.println("antal element efter tagit bort samma punkter, y: " + y_points.get(k).size());
				}
				
		        System.out.println("lägger punkterna i en vektor med alternerande x och y-värden...");
		        
	            int k = -1;

	            //Put the points of each signal in one int array.
	            ArrayList<int[]> vector_list = new ArrayList<int[]>();
	            
	            for (int n = 0; n < scope_inputs_plot; n++) {
		            //The int array holds alternating x and y point coordinates in pixels.
		            vector_list.add(new int[x_points.get(n).size()*2]);
		            for (int i = 0; i < x_points.get(n).size(); i++) {
		            	// k starts at -1, so the first point fills indices 0 and 1. The array
		            	// length is twice the number of kept points. The grid offsets are added
		            	// here.
		            	vector_list.get(n)[++k] = (x_points.get(n).get(i)).intValue()+offs_xl;
		            	vector_list.get(n)[++k] = (y_points.get(n).get(i)).intValue()+offs_yu;
		            }
		            // k is reset so the next signal fills its own array from index 0.
		            k = -1;
   	            
	            }
	            
	            System.out.println("färdig med databehandling, plottar...");

				//Set the line width and plot all the signals.
		        e.gc.setLineWidth(line_width);
		        // The colour order matches the legend drawn in the data canvas.
		        for (int i = 0; i < scope_inputs_plot; i++) {
			        if (i == 0) {
				        e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_BLUE));
			        } else if (i == 1) {
				        e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_RED));
			        } else if (i == 2) {
				        e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_DARK_GREEN));
			        } else if (i == 3) {
				        e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_YELLOW));
			        } else if (i == 4) {
				        e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_MAGENTA));
			        }
		        	e.gc.drawPolyline(vector_list.get(i));
		        }
		        
			    //Set color back.
			    e.gc.setForeground(box.display.getSystemColor(SWT.COLOR_BLACK));
			        
			    //Calculate the real coordinates of the position of the mouse.
				x_coord_val[0] = new ScopeCalcVal(Scope.this, offs_xl_save, x_pixel_range_save, x_scale_min_save, y_size_save,
					                 			  		  offs_yd_save, y_pixel_range_save, y_scale_min_save).real_x_val(x_pos[0]);
				// The mouse coordinates use the scaling saved by the previous paint, because the
				// saves below happen after this. On the first paint all saved values are still
				// zero.
				y_coord_val[0] = new ScopeCalcVal(Scope.this, offs_xl_save, x_pixel_range_save, x_scale_min_save, y_size_save,
				                  		   		  		  offs_yd_save, y_pixel_range_save, y_scale_min_save).real_y_val(y_pos[0]);

				//Update the data canvas.
			    data_canvas.redraw();
			    data_canvas.update();
			    
			    //Save values for mouse coordinate calculations.
			    offs_xl_save[0] = offs_xl;
			    // The mouse listener and the coordinate readout use these saved values. They must
			    // describe what is on screen after this paint.
			    x_pixel_range_save[0] = x_pixel_range;
			    x_scale_min_save[0] = x_scale_min;
			    offs_yd_save[0] = offs_yd;
			    y_size_save[0] = y_size;
			    y_pixel_range_save[0] = y_pixel_range;
			    y_scale_min_save[0] = y_scale_min;

			    //Save the current x and y scale for zoom in/out and screen move.
			    min_x_save[0] = min_x;
			    max_x_save[0] = max_x;
			    min_y_save[0] = min_y;
			    max_y_save[0] = max_y;
			    
			    // Index 1 always exists, because create_scale returns at least two values. This
			    // spacing is the step used by the move buttons.
			    x_scale_second_save[0] = x_scale.get(1);
			    y_scale_second_save[0] = y_scale.get(1);
			    
            }
        });	    
	    
	    //Show the plot.
	    while (!plot_shell.isDisposed()) {
	        // plot_GUI runs its own event loop and returns only when the plot window is closed.
	        if (!box.display.readAndDispatch()) box.display.sleep();
	    }
	    //The toolbar buttons use the font until the window is closed.
	    font.dispose();
	}

	//Create a scale for the axes.
	public LinkedList<Double> create_scale(double max_xy, double min_xy) {
		
		//If max and min are the same, spread them apart.
		double diff = max_xy - min_xy;
		// When both limits are equal they are pushed apart. A positive value is doubled above and
		// halved below, so max = min = 3 becomes 1.5 to 6. A negative value goes the other way, so
		// -4 becomes -8 to -2. A zero stays zero on both sides and diff stays 0. The paint code
		// already spreads equal limits by 1 before calling.
		if (diff == 0) {
			if (Math.signum(max_xy) == 1) {
				max_xy = max_xy*2;
			} else {
				max_xy = max_xy*0.5;
			}
			if (Math.signum(min_xy) == 1) {
				min_xy = min_xy*0.5;
			} else {
				min_xy = min_xy*2;
			}
			diff = max_xy - min_xy;
		}
		
		//The simulation must not stop if a wrong value is generated.
		if (Double.isNaN(max_xy) || Double.isNaN(min_xy) || Double.isInfinite(diff)) {
			// NaN limits, and limits with an infinite range between them such as an Inf sample,
			// are replaced by -1 to 1 so the scale code below still gets finite bounds.
			max_xy = 1;
			min_xy = -1;
		}

		//Find the power of ten that fits the difference.
		int pow = 0;
		// This finds the power of ten just below the range: the first i where diff/10^i drops
		// under 1, minus one. For diff = 37, i = 2 gives 0.37, so pow = 1 and the base step is 10.
		// For diff = 0.37, i = 0 gives 0.37, so pow = -1. If no i in -500..499 qualifies, pow
		// stays 0.
		for (int i = -500; i < 500; i++) {
			if ((diff/Math.pow(10,i)) < 1) {
				//Step back to the last power where the ratio was at least 1.
				i--;
				pow = i;
				break;
			}
		}
		System.out.println("pow: " + pow);
		
		//Search a number of intervals to see which one seems best.
		double base_split = Math.pow(10,pow);
		// Seven candidate tick steps are built from the base: base/10, /5, /2, x1, x2, x5 and x10.
		// For diff = 37 these are 1, 2, 5, 10, 20, 50 and 100.
		double div_10 = base_split;
		div_10 = div_10/10.0;
		LinkedList<Double> div_10_l = new LinkedList<Double>();
		double div_5 = base_split;
		div_5 = div_5/5.0;
		LinkedList<Double> div_5_l = new LinkedList<Double>();
		double div_2 = base_split;
		div_2 = div_2/2.0;
		LinkedList<Double> div_2_l = new LinkedList<Double>();
		double div_1 = base_split;
		div_1 = div_1/1.0;
		LinkedList<Double> div_1_l = new LinkedList<Double>();
		double mult_2 = base_split;
		mult_2 = mult_2*2.0;
		LinkedList<Double> mult_2_l = new LinkedList<Double>();
		double mult_5 = base_split;
		mult_5 = mult_5*5.0;
		LinkedList<Double> mult_5_l = new LinkedList<Double>();
		double mult_10 = base_split;
		mult_10 = mult_10*10.0;
		LinkedList<Double> mult_10_l = new LinkedList<Double>();
		
		//Holds the first and last even values.
		double first_even = Math.floor(min_xy/div_10)*div_10;
		// Each list starts at min rounded down to a multiple of its step and ends at max rounded
		// up. The ticks therefore enclose the data, and the first and last entries become the axis
		// limits. Every list holds at least these two entries.
		div_10_l.add(first_even); 
		int k = 1;
		// Worked example with min 3 and max 40. Step 1 gives 38 entries, step 2 gives 20 (2..40),
		// step 5 gives 9 (0..40), step 10 gives 5 (0..40), step 20 gives 3, and steps 50 and 100
		// give 2 each.
		while ((first_even + (div_10*k)) < (Math.ceil(max_xy/div_10)*div_10)) {
			div_10_l.add(first_even+(div_10*k));
			k++;
		}
		//Last even value.
		double last_even = Math.ceil(max_xy/div_10)*div_10;
		div_10_l.add(last_even);

		first_even = Math.floor(min_xy/div_5)*div_5;
		div_5_l.add(first_even); 
		k = 1;
		while ((first_even + (div_5*k)) < (Math.ceil(max_xy/div_5)*div_5)) {
			div_5_l.add(first_even+(div_5*k));
			k++;
		}
		//Last even value.
		last_even = Math.ceil(max_xy/div_5)*div_5;
		div_5_l.add(last_even);

		first_even = Math.floor(min_xy/div_2)*div_2;
		div_2_l.add(first_even); 
		k = 1;
		while ((first_even + (div_2*k)) < (Math.ceil(max_xy/div_2)*div_2)) {
			div_2_l.add(first_even+(div_2*k));
			k++;
		}
		//Last even value.
		last_even = Math.ceil(max_xy/div_2)*div_2;
		div_2_l.add(last_even);

		first_even = Math.floor(min_xy/div_1)*div_1;
		div_1_l.add(first_even); 
		k = 1;
		while ((first_even + (div_1*k)) < (Math.ceil(max_xy/div_1)*div_1)) {
			div_1_l.add(first_even+(div_1*k));
			k++;
		}
		//Last even value.
		last_even = Math.ceil(max_xy/div_1)*div_1;
		div_1_l.add(last_even);
		
		first_even = Math.floor(min_xy/mult_2)*mult_2;
		mult_2_l.add(first_even); 
		k = 1;
		while ((first_even + (mult_2*k)) < (Math.ceil(max_xy/mult_2)*mult_2)) {
			mult_2_l.add(first_even+(mult_2*k));
			k++;
		}
		//Last even value.
		last_even = Math.ceil(max_xy/mult_2)*mult_2;
		mult_2_l.add(last_even);

		first_even = Math.floor(min_xy/mult_5)*mult_5;
		mult_5_l.add(first_even); 
		k = 1;
		while ((first_even + (mult_5*k)) < (Math.ceil(max_xy/mult_5)*mult_5)) {
			mult_5_l.add(first_even+(mult_5*k));
			k++;
		}
		//Last even value.
		last_even = Math.ceil(max_xy/mult_5)*mult_5;
		mult_5_l.add(last_even);

		first_even = Math.floor(min_xy/mult_10)*mult_10;
		mult_10_l.add(first_even); 
		k = 1;
		while ((first_even + (mult_10*k)) < (Math.ceil(max_xy/mult_10)*mult_10)) {
			mult_10_l.add(first_even+(mult_10*k));
			k++;
		}
		//Last even value.
		last_even = Math.ceil(max_xy/mult_10)*mult_10;
		mult_10_l.add(last_even);
		
		System.out.println("div_10_l: " + div_10_l.size());
		System.out.println("div_5_l: " + div_5_l.size());
		System.out.println("div_2_l: " + div_2_l.size());
		System.out.println("div_1_l: " + div_1_l.size());
		System.out.println("mult_2_l: " + mult_2_l.size());
		System.out.println("mult_5_l: " + mult_5_l.size());
		System.out.println("mult_10_l: " + mult_10_l.size());

		//Store the list of lists in the linked list.
		LinkedList<LinkedList<Double>> all_lists = new LinkedList<LinkedList<Double>>();
		// The order of these lists decides which one wins a tie in the search below.
		all_lists.add(div_10_l);
		all_lists.add(div_5_l);
		all_lists.add(div_2_l);
		all_lists.add(div_1_l);
		all_lists.add(mult_2_l);
		all_lists.add(mult_5_l);
		all_lists.add(mult_10_l);
		
		//Search all lists for the one whose length is closest to 7, preferring the shorter one on a tie.
		LinkedList<Double> closest_to_7 = null;
		
		//The target value, 7.
		int d = 7;
		
		int temp;
		// The list whose length is closest to 7 is kept. On equal distance the shorter list wins.
		// In the 3 to 40 example, 9 and 5 entries are both 2 away, so the 5-entry list 0, 10, 20,
		// 30, 40 is returned.
		for (int i = 0; i < all_lists.size(); i++) {
			if (i == 0) {
				closest_to_7 = all_lists.get(i);
			} else {
				//Compare the current value with the one in the position of the closest one.
				temp = all_lists.get(i).size();
				if ((Math.abs(temp - d)) < Math.abs((closest_to_7.size()-d))) {
					closest_to_7 = all_lists.get(i);
				} else if ((Math.abs(temp - d)) == Math.abs((closest_to_7.size()-d))) {
					if (temp < closest_to_7.size()) {
						closest_to_7 = all_lists.get(i);
					}
				}
			}
		}
		
		boolean inf_flag = false;
		// Very large ranges can produce infinite tick values. In that case the chosen list is
		// rebuilt below.
		for (int i = 0; i < closest_to_7.size(); i++) {
			if (closest_to_7.get(i).isInfinite()) {
				inf_flag = true;
				break;
			}
		}

		//If inf occurred. Create values by hand within the interval instead.
		if (inf_flag) {
			//Generate four elements manually here.
			closest_to_7.clear();	
			// Four evenly spaced values from min to max replace the list. For -3 to 3 they are -3,
			// -1, 1, 3.
			closest_to_7.add(new Double(min_xy));
			closest_to_7.add(new Double(min_xy+(max_xy-min_xy)/3));
			closest_to_7.add(new Double(min_xy+((max_xy-min_xy)/3)*2));
			closest_to_7.add(new Double(max_xy));
		}
		
		System.out.println("closest_to_7.size(): " + closest_to_7.size());
		for (int i = 0; i < closest_to_7.size(); i++) {
			System.out.println(closest_to_7.get(i).doubleValue());
		}
		
		// The result always has at least two entries. The paint code reads index 1 to get the tick
		// spacing used for moves.
		return closest_to_7;
		
	}
	
	//This method creates a scale string based on the size of the value. Large and very small values are shown with an exponent.
	public String create_scale_string(double scale_value) {
		
		if (Double.isNaN(scale_value)) {
	    	return "NaN"; 
		}
		
		if (Double.isInfinite(scale_value)) {
	    	return "Inf";
		}
		
		String s = "";
		// t is used only for the sign test. -0.0 also starts with "-", so it takes the negative
		// branch and prints as "0".
		String t = Double.toString(scale_value);
		
		//Negative value.
		if (t.startsWith("-")) {
			
			//Create a bigdecimal number so that the value can be rounded.
			BigDecimal val = new BigDecimal(scale_value);
			//Round the value to 4 significant digits.
			val = val.round(new MathContext(4));
			// Negative values keep 4 significant digits because the minus sign takes one
			// character; positives keep 5. HALF_UP rounding applies, so -3.14159 becomes -3.142
			// and 3.14159265 becomes 3.1416. stripTrailingZeros turns 12000 into 1.2E+4.
			val = val.stripTrailingZeros();
			//Get the string of the value.
			s = val.toString();
			//Show small positive exponents as plain numbers.
			if (s.endsWith("E+1") || s.endsWith("E+2") || s.endsWith("E+3")) {
				// Exponents up to E+3 are shown plain, so -12000 prints as -12000. -123456 rounds
				// to -1.235E+5 and keeps the exponent.
				s = val.toPlainString();
			}
			//Test if a very small number. If it has decimal point and then has a zero then it is strange.
			if (s.length() > 1 && s.charAt(1) == '0') {
				// This handles "-0.xxx" values with more than 5 characters, which switch to
				// exponent form. For example, -0.0012345 rounds to -0.001235, which is 9
				// characters. The length check guards charAt(1) for a bare "0".
				if (s.indexOf(".") != -1 && s.length() > 5 && (s.indexOf("E") == -1)) {
					DecimalFormat formatter = new DecimalFormat( "#.###E0" );
					s = formatter.format(val.doubleValue());
				}
			}
			
		} else {
			
			//Create a bigdecimal number so that the value can be rounded.
			BigDecimal val = new BigDecimal(scale_value);
			//Round the value to 5 significant digits.
			val = val.round(new MathContext(5));
			val = val.stripTrailingZeros();
			//Get the string of the value.
			s = val.toString();
			//Show small positive exponents as plain numbers.
			if (s.endsWith("E+1") || s.endsWith("E+2") || s.endsWith("E+3") || s.endsWith("E+4")) {
				// Positives allow one more plain exponent step than negatives. 12000 prints as
				// 12000, while 120000 stays 1.2E+5.
				s = val.toPlainString();
			}
			//Test if a very small number. If it has decimal point and then has a zero then it is strange.
			if (s.charAt(0) == '0') {
				// A plain "0.xxx" string longer than 6 characters, such as 0.0012345, is
				// reformatted with an exponent so that it fits the label width.
				if (s.indexOf(".") != -1 && s.length() > 6 && (s.indexOf("E") == -1)) {
					DecimalFormat formatter = new DecimalFormat( "#.####E0" );
					s = formatter.format(val.doubleValue());
				}
			}
			
		}
		
		//Put the exponent on a new line.
		if (s.indexOf("E") != -1) {
			// The exponent goes on its own line so that labels stay narrow. The label widths
			// measured with textExtent include this second line.
			s = s.replaceFirst("E", "\nE");
		}
		
		return s;
		
	}
	
	//This method is called when the simulation starts.
	public void sim_start() {
		
		//Set the number of signals to plot.
		scope_inputs_plot = scope_inputs;
		
		//Reset the horizon counter.
		horizon_cnt = 0;
		
		// scope_inputs_plot was just copied from scope_inputs. Changing the input count in the
		// options during a run therefore affects neither parsing nor plotting until the next
		// start.
		if (all_in_data != null) {
			for (int i = 0; i < all_in_data.size(); i++) {
				all_in_data.get(i).clear();
			}
		} else {
			//The transient data arrays are missing after the object has been read back, so create them again.
			all_in_data = new ArrayList<ArrayList<Double>>();
			data_x_in = new ArrayList<Double>();
			data_y1_in = new ArrayList<Double>();
			data_y2_in = new ArrayList<Double>();
			data_y3_in = new ArrayList<Double>();
			data_y4_in = new ArrayList<Double>();
			data_y5_in = new ArrayList<Double>();
			// The order must match the constructor: index 0 is x and 1 to 5 are the signals. The
			// paint code and sim_update rely on it.
			all_in_data.add(data_x_in);
			all_in_data.add(data_y1_in);
			all_in_data.add(data_y2_in);
			all_in_data.add(data_y3_in);
			all_in_data.add(data_y4_in);
			all_in_data.add(data_y5_in);
		}
		
		if (auto_show_flag) {
			try {
				// Before the plot window is first opened, plot_shell is null and the exception is
				// ignored.
				if (!plot_shell.isDisposed()) {
					plot_shell.setActive();
				}
			} catch (Exception e) {
				//The plot has yet to be created.
			}
			
		}
		// runnable_plot stops reposting when a run ends, so it is posted again here for the new
		// run.
		sim_running = true;
		if (plot_shell != null && !plot_shell.isDisposed()) {
	    	box.display.asyncExec(runnable_plot);
		}
			
	}

	//This method is called when the simulation is stopped.
	public void sim_stop() {
		
		//Nothing is cleared here. The data is cleared when the simulation starts instead.
		//One last redraw shows the samples that came after the last repaint.
		sim_running = false;
		if (plot_shell != null && !plot_shell.isDisposed()) {
			box.display.asyncExec(runnable_plot);
		}
			
	}
	
	//This method cleans up the plot window.
	public void end_gosim_stop() {

		//Dispose of the shell if it has been created.
		try {
			// A plot window that was never opened leaves plot_shell null. The resulting exception
			// is ignored.
			if (!plot_shell.isDisposed()) {
				plot_shell.dispose();
			}
		} catch (Exception e) {
	    	 //Do nothing.
		}
			
	}
	
	//This method is called every time the simulation updates.
	public void sim_update(String data_line) {

		//Check that part of the data_line String is the same as the script name. 
		if (data_line.startsWith("g_s|"+box.script_name+"|")) {
			
    		//Clear the data when a horizon is crossed.
    		if (horizon_plot_flag) {
    			
    			//The current simulation time.
    			double x = new Double(data_line.substring(data_line.indexOf("|o")+2,data_line.indexOf("|p")));
   		    	// Crossings are not cleared for a sample whose time equals the stop time exactly.
   		    	// This keeps the last horizon visible at the end.
   		    	// The stop time inf, as Octave writes it, is read as Java's Infinity.
   		    	double stop = new Double(GoSim.stop_time.toLowerCase().replace("inf", "Infinity"));
    			
   		    	//If there is a horizon cross then clear the array. Then add the normal points. Do this unless it is the very last thing between the last horizon cross and the stop time of the simulation.
   		    	if (Math.floor(x / horizon) > horizon_cnt && x != stop) {
        			// With horizon 100 and counter 0, the sample at x = 100 clears all lists and
        			// sets the counter to 1. That sample is then added after the clear, so the
        			// plot restarts at 100.
        			horizon_cnt = Math.floor(x / horizon);
        			// All six lists are cleared, including any not used by the current input
        			// count, so their lengths stay in step.
        			for (int i = 0; i < all_in_data.size(); i++) {
        				all_in_data.get(i).clear();
        			}
   				}
    		
    		}
			
			//Add the new data.
			if (scope_inputs_plot == 1) {
				// Fields sit between two-character markers: |o is time and |p to |u are signals 1
				// to 5. Each value runs up to the next marker. Text that is not a number throws
				// NumberFormatException.
				data_x_in.add(new Double(data_line.substring(data_line.indexOf("|o")+2,data_line.indexOf("|p"))));
				data_y1_in.add(new Double(data_line.substring(data_line.indexOf("|p")+2,data_line.indexOf("|q"))));
			} else if (scope_inputs_plot == 2) {
				data_x_in.add(new Double(data_line.substring(data_line.indexOf("|o")+2,data_line.indexOf("|p"))));
				data_y1_in.add(new Double(data_line.substring(data_line.indexOf("|p")+2,data_line.indexOf("|q"))));
				data_y2_in.add(new Double(data_line.substring(data_line.indexOf("|q")+2,data_line.indexOf("|r"))));
			} else if (scope_inputs_plot == 3) {
				data_x_in.add(new Double(data_line.substring(data_line.indexOf("|o")+2,data_line.indexOf("|p"))));
				data_y1_in.add(new Double(data_line.substring(data_line.indexOf("|p")+2,data_line.indexOf("|q"))));
				data_y2_in.add(new Double(data_line.substring(data_line.indexOf("|q")+2,data_line.indexOf("|r"))));
				data_y3_in.add(new Double(data_line.substring(data_line.indexOf("|r")+2,data_line.indexOf("|s"))));
			} else if (scope_inputs_plot == 4) {
				data_x_in.add(new Double(data_line.substring(data_line.indexOf("|o")+2,data_line.indexOf("|p"))));
				data_y1_in.add(new Double(data_line.substring(data_line.indexOf("|p")+2,data_line.indexOf("|q"))));
				data_y2_in.add(new Double(data_line.substring(data_line.indexOf("|q")+2,data_line.indexOf("|r"))));
				data_y3_in.add(new Double(data_line.substring(data_line.indexOf("|r")+2,data_line.indexOf("|s"))));
				data_y4_in.add(new Double(data_line.substring(data_line.indexOf("|s")+2,data_line.indexOf("|t"))));
			} else if (scope_inputs_plot == 5) {
				// Only the lists for the current input count grow. The paint code trims x to the
				// shortest signal list in use.
				data_x_in.add(new Double(data_line.substring(data_line.indexOf("|o")+2,data_line.indexOf("|p"))));
				data_y1_in.add(new Double(data_line.substring(data_line.indexOf("|p")+2,data_line.indexOf("|q"))));
				data_y2_in.add(new Double(data_line.substring(data_line.indexOf("|q")+2,data_line.indexOf("|r"))));
				data_y3_in.add(new Double(data_line.substring(data_line.indexOf("|r")+2,data_line.indexOf("|s"))));
				data_y4_in.add(new Double(data_line.substring(data_line.indexOf("|s")+2,data_line.indexOf("|t"))));
				data_y5_in.add(new Double(data_line.substring(data_line.indexOf("|t")+2,data_line.indexOf("|u"))));
			}
		}

	}

}
