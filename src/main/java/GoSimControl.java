/*
 * Provides a one-input, one-output controller block configured by four strings: the controlled
 * system's numerator and denominator, n and b. Each applied field has a pending twin used by the
 * options dialog. Opening the dialog copies applied into pending, each text field's Modify
 * listener updates its own pending value, OK copies all four back and Cancel resets the pending
 * ones. get_parameters turns the applied strings into six "=value;\n" entries, the last two fixed
 * at zero. draw_graphics paints a rounded frame with a bent line inside it, and the simulation
 * hooks are empty.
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

public class GoSimControl implements FunctionIdentity, Serializable {
	private static final long serialVersionUID = 1234L;
	Box box = null;

	/**
	 * Applied settings. Numerator and denominator start as "[1]", n as "2" and b as "1". All four
	 * are kept as text and are not parsed anywhere in this class.
	 */
	String numerator = "[1]";
	String denominator = "[1]";
	String number_poles = "2";
	String b = "1";
	// "Temp" variables only for holding output values when dialog window is used
	String numerator_temp = "[1]";
	String denominator_temp = "[1]";
	String number_poles_temp = "2";
	String b_temp = "1";

	public GoSimControl(int x, int y, Display display_in, Shell sh, Canvas ca) {
		box = new Box(x, y, display_in, sh, ca);
		box.set_number_inputs(1);
		box.set_number_outputs(1);
		box.create_menu();
		box.set_height_and_width(45, 45);
		box.set_title("GoSim\nControl");
		box.set_function_type(3);
		box.set_FunctionIdentity(this);
	}
	
	public void draw_graphics() {
		box.gc.setLineWidth(2);
		// The rounded frame is inset 5 px left and right and 10 px top and bottom. In the 45 by 45
		// box this gives 35 by 25 with 25 px corner arcs.
		box.gc.drawRoundRectangle(box.x_start+5, box.y_start+10, box.width-10, box.height-20, 25, 25);
		// A flat segment from x+10 to x+25 at y+19, followed by a slant down to (x+34, y+27).
		box.gc.drawLine(box.x_start+10, box.y_start+19, box.x_start+25, box.y_start+19);
		box.gc.drawLine(box.x_start+25, box.y_start+19, box.x_start+34, box.y_start+27);

	}
	
	public Box get_box(){
		return box;
	}
	
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca){
		return new GoSimControl(x, y, display_in, sh, ca);
	}
	
	public String get_function() {
		return "GoSimControl";
	}
	
	public String[] get_parameters() {
		// Entry positions are fixed: numerator, denominator, n, b, then two zero entries. With the
		// defaults this gives "=[1];\n", "=[1];\n", "=2;\n", "=1;\n", "=0;\n", "=0;\n".
		return new String[]{"="+numerator+";\n", "="+denominator+";\n", "="+number_poles+";\n", "="+b+";\n", "=0;\n", "=0;\n"};
	}
	
	public String get_pre_loop_string() {
		return "";
	}
	
	public String get_post_loop_string() {
		return "";
	}
	
	public void options(){
		// Pending values start from the applied ones, so fields left untouched keep their current
		// settings when OK is pressed.
		numerator_temp = numerator;
		denominator_temp = denominator;
		number_poles_temp = number_poles;
		b_temp = b;
		final Shell options_shell = new Shell (box.shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		GridLayout grid_layout = new GridLayout();
		options_shell.setLayout(grid_layout);
		grid_layout.numColumns=2;
		grid_layout.makeColumnsEqualWidth = true;
		
		// Read-only wrapping text spanning both columns. widthHint 500 fixes the width it wraps
		// to, so pack does not size the dialog to fit each paragraph on one line.
		final Text info_text = new Text(options_shell, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		final Font font = new Font(box.display,new FontData("Arial",16,SWT.NORMAL));
		info_text.setFont(font);
		info_text.setBackground(box.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		info_text.setText("This block requires the Control Toolbox to be installed in Octave.\nThis is my own control method that I have invented. It is called GoSim Control or Desired Low Pass Control and can control all systems with stable poles and zeros as fast as wished and only limited by the allowed signal values.\nThe idea is that when you create a controller your goal is to create a closed loop system that behaves like a low pass filter. It follows your desired value until a certain frequency which is the bandwidth of the controller. Now instead of implementing a controller a low pass filter is specified and the controller is calculated.\nC is the controller, and P is the process, the closed loop equation is CP/(1+CP). GoSim Control sets a low pass filter L = CP/(1+CP) and solves for C.\nL has to be chosen with the proper number of poles to make the transfer function for C realizable and the bandwidth of L decides the speed of the controller. Since the dynamics is inverted it does not work with unstable systems.\nThe numerator and denominator of the system being controlled must be specified.\nL=1/(s+b)^n*b^n. Recommended value for n is 1 or 2 or degree(den)-degree(num) for the system. n must be minimum 1 and an integer.\nb is recommended as between 1 and 10, b must be >0. If the system becomes unstable lower the sample time. This block has to be connected in a closed loop with the system being controlled.");
		GridData info_text_grid_data = new GridData();
		info_text_grid_data.horizontalSpan = 2;
		info_text_grid_data.widthHint = 500;
		info_text.setLayoutData(info_text_grid_data);
		
		Label numerator_label = new Label(options_shell, SWT.NONE);
		numerator_label.setFont(font);
		numerator_label.setText("Numerator:");
		
		final Text numerator_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		numerator_text.setFont(font);
		// The numerator field takes keyboard focus first.
		numerator_text.setFocus();
		numerator_text.setText(numerator);
		numerator_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData numerator_text_grid_data = new GridData();
		numerator_text_grid_data.verticalAlignment = SWT.FILL;
		numerator_text_grid_data.horizontalAlignment = SWT.FILL;
		numerator_text.setLayoutData(numerator_text_grid_data);
		
		Label denominator_label = new Label(options_shell, SWT.NONE);
		denominator_label.setFont(font);
		denominator_label.setText("Denominator:");
		
		final Text denominator_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		denominator_text.setFont(font);
		denominator_text.setText(denominator);
		denominator_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		GridData denominator_text_grid_data = new GridData();
		denominator_text_grid_data.verticalAlignment = SWT.FILL;
		denominator_text_grid_data.horizontalAlignment = SWT.FILL;
		denominator_text.setLayoutData(denominator_text_grid_data);
		
		Label number_poles_label = new Label(options_shell, SWT.NONE);
		number_poles_label.setFont(font);
		number_poles_label.setText("n:");
			
		final Text number_poles_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		number_poles_text.setFont(font);
		number_poles_text.setText(number_poles);
		number_poles_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		// The n and b fields reuse the denominator's GridData, so all three get the same FILL
		// alignment.
		number_poles_text.setLayoutData(denominator_text_grid_data);
		
		Label b_label = new Label(options_shell, SWT.NONE);
		b_label.setFont(font);
		b_label.setText("b:");
			
		final Text b_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		b_text.setFont(font);
		b_text.setText(b);
		b_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY));
		b_text.setLayoutData(denominator_text_grid_data);
		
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
		buttonCancel.setLayoutData(buttonOK_grid_data);
		
		// Each field updates only its own pending value. Fields the user does not edit keep their
		// pending value, which each opening sets equal to the applied one.
		numerator_text.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event){
				numerator_temp = numerator_text.getText();
			}
		});
		
		denominator_text.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event){
				denominator_temp = denominator_text.getText();
			}
		});
		
		number_poles_text.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event){
				number_poles_temp = number_poles_text.getText();
			}
		});
		
		b_text.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event){
				b_temp = b_text.getText();
			}
		});
		
		buttonOK.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				// All four strings are applied together, exactly as typed and without parsing.
				numerator = numerator_temp;
				denominator = denominator_temp;
				b = b_temp;
				number_poles = number_poles_temp;
				options_shell.dispose();
				
			}
		});
		
		buttonCancel.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				// Cancel puts every pending value back to its applied value, the same state the
				// next opening starts from.
				numerator_temp = numerator;
				denominator_temp = denominator;
				b_temp = b;
				number_poles_temp = number_poles;
				options_shell.dispose();
				
			}
		});
		
		options_shell.setText("GoSim Control Options");
		options_shell.pack();
		options_shell.open();
		// Blocks until OK, Cancel or closing the window disposes the shell. The font shared by
		// every widget is disposed only after the loop ends.
		while (!options_shell.isDisposed()) {
			if (!box.display.readAndDispatch()) box.display.sleep();
		}
		font.dispose();
	}
	
	public void double_click_action() {
		options();
	}
	
	public void sim_start() {
		
	}
	
	public void sim_stop() {
		
	}
	
	public void end_gosim_stop() {
		
	}
	
	public void sim_update(String data_line) {
		
	}
}
