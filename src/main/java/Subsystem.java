import java.io.Serializable;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A block that holds its own diagram. ss_box_list and ss_line_list belong to this subsystem and
 * are edited in a separate window opened by double-click. The widget fields are transient, so
 * after deserialization they are null until create_sub_system runs again.
 */
public class Subsystem implements FunctionIdentity, Serializable {
	private static final long serialVersionUID = 1234;
	Box box = null;
	Integer height = null;
	Integer width = null;
	Integer height_temp = null;
	Integer width_temp = null;
	
	LinkedList ss_box_list = new LinkedList();
	LinkedList ss_line_list = new LinkedList();
	int ss_count = 0;
	
	/**
	 * Edit state of the subsystem window, shared by all its listeners. 0 is idle, 1 dragging a
	 * box, 2 drawing a line from an output, 3 drawing from an input, 4 dragging a line's end, 5
	 * end freed from an input, 6 dragging a line's start, 7 start freed from an output, 8 dragging
	 * a line segment. 9 asks for a name refresh on the next mouse-down or paint.
	 */
	int[] aktivitetsflagga = new int[1];
	boolean open_window = false;
	transient Shell ss_shell = null;
	transient Canvas ss_canvas = null;
	
	public Subsystem(int x, int y, Display display_in, Shell sh, Canvas ca) {
		box = new Box(x, y, display_in, sh, ca);
		box.set_number_inputs(0);
		box.set_number_outputs(0);
		box.create_menu();
		box.set_height_and_width(55, 55);
		box.set_title("Subsystem");
		box.set_function_type(4);
		box.set_FunctionIdentity(this);
		
		// Read back from box, so these hold whatever set_height_and_width(55, 55) produced. The
		// temp fields share the same immutable Integer until the dialog changes them.
		height = new Integer(box.height);
		width = new Integer(box.width);
		height_temp = height;
		width_temp = width;
	} // slut constructor funktion
	
	public void draw_graphics() {
		// A new Font every call, freed right after drawing, since SWT fonts hold native resources.
		// The 35 offset centres the two-line label: width 55 gives x_start + 10.
		Font font = new Font(box.display, new FontData("Arial", 12, SWT.NORMAL) );
		box.gc.setFont(font);
		box.gc.drawText("SUB\nSYS.", box.x_start + (box.width-35)/2, box.y_start + (box.height-35)/2, true );
		font.dispose();	
	} // slut void draw_graphics
	
	public Box get_box() {
		return box;
	} // slut Box get_box
	
	/**
	 * Makes a fresh subsystem at the given spot with empty box and line lists. The inner diagram
	 * is not carried over.
	 */
	public FunctionIdentity copy(int x, int y, Display display_in, Shell sh, Canvas ca) {
		return new Subsystem(x, y, display_in, sh, ca);
	} // slut FunctionIdentity copy

	public String get_function() {
		return "Subsystem";
	} // slut String get_function
	
	/**
	 * An empty array rather than null.
	 */
	public String[] get_parameters() {
		return new String[0]; // Inga
	} // slut String[] get parameters
	
	public String get_pre_loop_string() {
		return "";
	} // slut String get_pre_loop_String
	
	public String get_post_loop_string() {
		return "";
	} // slut String get_post_loop_String
	
	public void options() {
		// Modal dialog. The loop at the end keeps options() from returning until Ok or Cancel
		// disposes it.
		final Shell options_shell = new Shell(box.shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		GridLayout grid_layout = new GridLayout();
		options_shell.setLayout(grid_layout);
		// Setting these after setLayout is fine, because GridLayout reads them only when pack()
		// runs.
		grid_layout.numColumns = 2;
		grid_layout.makeColumnsEqualWidth = true;
				
		// Info label
		Label info_label = new Label(options_shell, SWT.NONE);
		final Font font = new Font(box.display, new FontData("Arial", 16, SWT.NORMAL) );
		info_label.setFont(font);
		info_label.setText("You can choose width and height of the subsystem block.\nMinimum is 45.");
		GridData info_label_grid_data = new GridData();
		info_label_grid_data.horizontalSpan = 2;
		info_label.setLayoutData(info_label_grid_data);
		
		// Height label
		Label height_label = new Label(options_shell, SWT.NONE);
		height_label.setFont(font);
		height_label.setText("Height");
				
		// Height textbox		
		final Text height_text = new Text(options_shell, SWT.BORDER | SWT.SINGLE);
		height_text.setFont(font);
		// Filled before the Modify listeners are added, so this first text does not touch
		// height_temp.
		height_text.setText(height.toString() );
		height_temp = height;
		height_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY) );
		GridData text_grid_data = new GridData();
		text_grid_data.verticalAlignment = SWT.FILL;
		text_grid_data.horizontalAlignment = SWT.FILL;
		height_text.setLayoutData(text_grid_data);
		
		// Width label
		Label width_label = new Label(options_shell, SWT.NONE);
		width_label.setFont(font);
		width_label.setText("Width");
				
		// Width textbox
		final Text width_text = new Text(options_shell, SWT.BORDER | SWT.SINGLE);
		width_text.setFont(font);
		width_text.setText(width.toString() );
		width_temp = width;
		width_text.setBackground(box.display.getSystemColor(SWT.COLOR_GRAY) );
		width_text.setLayoutData(text_grid_data);
		
		// Ok knappen
		final Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment = SWT.FILL;
		buttonOK_grid_data.horizontalAlignment = SWT.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);	
		
		// Cancel knappen
		final Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);	
				
		// läser in höjden, Ok-knappen spärras om texten inte är ett heltal
		height_text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				// Text that does not parse only disables Ok. height_temp keeps the last value that
				// did parse. Ok is enabled only when the width parses too.
				try {
					height_temp = new Integer(height_text.getText() );
					width_temp = new Integer(width_text.getText() );
					buttonOK.setEnabled(true);
				} // slut try
				catch (Exception e) {
					buttonOK.setEnabled(false);				
				} // slut catch		
			} // slut sub handleEvent			
		}); // slut Listener height_switch
				
		// läser in bredden, Ok-knappen spärras om texten inte är ett heltal
		width_text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				// Same as for height: bad text disables Ok and width_temp keeps its last parsed
				// value. Ok is enabled only when the height parses too.
				try {
					width_temp = new Integer(width_text.getText() );
					height_temp = new Integer(height_text.getText() );
					buttonOK.setEnabled(true);
				} // slut try
				catch (Exception e) {
					buttonOK.setEnabled(false);				
				} // slut catch		
			} // slut sub handleEvent			
		}); // slut Listener width_switch
		
		//	action funktion
		buttonOK.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Called with the old size here and again after resizing, so both the old and the
				// new extent are refreshed.
				box.uppdatera_area();
				// Enforce the minimum of 45 from the label: an entry of 30, or any negative value,
				// becomes 45.
				if(height_temp.intValue() < 45) {
					height_temp = new Integer(45);
				} // slut if
				if(width_temp.intValue() < 45) {
					width_temp = new Integer(45);
				} // slut if
			
				height = height_temp;
				width = width_temp;
				box.set_height_and_width(height, width);		
				box.uppdatera_area();
				options_shell.dispose();
			} // slut void handleEvent
		}); // slut action lyssnare
		
		//	action funktion
		buttonCancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				options_shell.dispose();
			} // slut void handleEvent
		}); // slut action lyssnare
		
		options_shell.setText("Subsystem Options");		
		options_shell.pack();
		options_shell.open();
		// Nested event loop, so other windows keep getting events while this dialog is open.
		while (!options_shell.isDisposed() ) {
			if (!box.display.readAndDispatch() ) {
				box.display.sleep();
			} // slut if
		} // slut while
		font.dispose();
	} // slut options
	
	public void double_click_action() {		
		// There is at most one editor window per subsystem. A second double-click only brings it
		// to the front.
		if(open_window == false) {
			create_sub_system();
		} // om det inte finns något fönster
		else {
			ss_shell.forceActive();			
		} // slut else
	} // slut void double_click_action
	
	public void create_sub_system() {
		// Set before the window exists, so a double-click during setup brings it forward instead
		// of opening a second one. Cleared in shellClosed.
		open_window = true;
		
		ss_shell = new Shell(box.display);
		// One-element arrays because the anonymous listeners below may only capture final locals,
		// yet they must change these indices. -1 means nothing is active.
		final int[] aktiv_box = {-1};
		final int[] aktiv_linje = {-1};
		
		GridLayout grid_layout = new GridLayout();
		ss_shell.setLayout(grid_layout);
		grid_layout.numColumns = 1;
		grid_layout.makeColumnsEqualWidth = true;
				
		final ToolBar bar = new ToolBar(ss_shell, SWT.BORDER );
		final Font font = new Font(box.display, new FontData("Arial", 16, SWT.NORMAL) );
		bar.setFont(font);
		// The toolbar keeps using the font, so it is freed with the window.
		ss_shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				font.dispose();
			} // slut void handleEvent
		}); // slut dispose lyssnare
		
		GridData toolbar_grid_data = new GridData();
		toolbar_grid_data.horizontalAlignment = SWT.FILL;
		toolbar_grid_data.grabExcessHorizontalSpace = true;
		toolbar_grid_data.heightHint = 60;
		bar.setLayoutData(toolbar_grid_data);
		
		ToolItem save_item = new ToolItem(bar, SWT.PUSH);
		save_item.setText(" Save\nCtrl+S");		
				
		ToolItem open_item = new ToolItem(bar, SWT.PUSH);
		open_item.setText(" Open\nCtrl+O");
	
		ToolItem save_as_item = new ToolItem(bar, SWT.PUSH);
		save_as_item.setText("Save As\n     F4");
	
		ToolItem simulate_item = new ToolItem(bar, SWT.PUSH);
		simulate_item.setText("Simulate\n     F5");
	
		ToolItem stop_item = new ToolItem(bar, SWT.PUSH);
		stop_item.setText("Stop\n F6");
	
		ToolItem script_item = new ToolItem(bar, SWT.PUSH);
		script_item.setText("Script\n  F7");

		ToolItem options_item = new ToolItem(bar, SWT.PUSH);
		options_item.setText("Options\n    F8");
	
		ToolItem library_item = new ToolItem(bar, SWT.PUSH);
		library_item.setText("Library\n   F9");

		ToolItem info_item = new ToolItem(bar, SWT.PUSH);
		info_item.setText("Info\n F1");		
		
		// With NO_REDRAW_RESIZE, SWT repaints only newly exposed area on resize. The paint
		// listener fills the whole canvas anyway.
		ss_canvas = new Canvas(ss_shell, SWT.NO_REDRAW_RESIZE);
		ss_canvas.setFocus();
		
		GridData canvas_grid_data = new GridData();
		canvas_grid_data.verticalAlignment = SWT.FILL;
		canvas_grid_data.grabExcessVerticalSpace = true;
		canvas_grid_data.horizontalAlignment = SWT.FILL;
		canvas_grid_data.grabExcessHorizontalSpace = true;
		canvas_grid_data.heightHint = 600;
		canvas_grid_data.widthHint = 800;
		ss_canvas.setLayoutData(canvas_grid_data);				
				
		// Rebind the stored boxes and lines to this window so they draw here. shellClosed hands
		// them back to GoSim's main shell and canvas.
		for(int i = 0; i < ss_box_list.size(); i++) {
			Box box= (Box) ss_box_list.get(i);
			box.set_shell_and_canvas(ss_shell, ss_canvas);
			box.create_menu();
		} // slut for det finns boxar
		for(int i = 0; i < ss_line_list.size(); i++) {
			Linje li = (Linje) ss_line_list.get(i);
			li.set_shell_and_canvas(ss_canvas, ss_shell);
		} // slut for det finns linjer
		// The shared invisible lines follow whichever window is active. shellActivated rebinds
		// them again.
		for (int i = 0; i < GoSim.invisible_line_list.size(); i ++) {
			Linje li = (Linje) GoSim.invisible_line_list.get(i);
            li.set_shell_and_canvas(ss_canvas, ss_shell);
		} // slut for, invisible_line_list
		
		save_as_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {			
				GoSim.save_as_button_action(ss_shell);			
			} // slut void widgetSelected
		}); // slut save_as lyssnare

		save_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GoSim.save_button_action(ss_shell);				
			} // slut void widgetSelected
		}); // slut save lyssnare
		
		open_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GoSim.open_button_action(ss_shell);	
			} // slut void widgetSelected
		}); // slut open lyssnare
		
		info_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GoSim.info_button_action();				
			} // slut void widgetSelected
		}); // slut info lyssnare
		
		simulate_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GoSim.simulate_button_action();	
			} // slut void widgetSelected
		}); // slut simulate lyssnare	
		stop_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GoSim.stop_button_action();				
			} // slut void widgetSelected
		}); // slut stop lyssnare
		
		options_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GoSim.options_button_action(ss_shell);				
			} // slut void widgetSelected
		}); // slut options lyssnare
	
		script_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GoSim.script_button_action();				
			} // slut void widgetSelected
		}); // slut script lyssnare		
		
		library_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GoSim.library_button_action(ss_shell, ss_canvas);				
			} // slut void widgetSelected
		}); // slut library lyssnare	
			
		// Lyssnaren "mouseListen" 
		ss_canvas.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				System.out.println("mouseDoubleClick");
				int i = 0;
				// A box hit wins: the state is reset and the box's own double-click action runs.
				// The line loop below still runs afterwards.
				while(i < ss_box_list.size() ) {
					Box box= (Box) ss_box_list.get(i);
					if(box.is_within(e.x, e.y)){
						aktivitetsflagga[0] = 0;
						aktiv_box[0] = -1;
						GoSim.unmark_all();
						box.double_click_action();
						break;
					} // slut if
					i++;
				} // slut while
				for(i = 0; i < ss_line_list.size(); i++) {
					Linje li = (Linje) ss_line_list.get(i);
					int index = li.is_over_line(e.x, e.y);
							
					// är musens pekare på en dellinje? ändra namnet på linjen
					if(index >= 0) {
						if(e.button == 1) {
							aktivitetsflagga[0] = 0;
							aktiv_linje[0] = -1;
							GoSim.unmark_all();
							li.set_name_GUI();
						} // slut if, vänster musknapp
					} // slut if, inuti den aktuella linjen
				} // slut for, alla linjer
			} // slut mouseDoubleClick void
					
			public void mouseDown(MouseEvent e) {
				GC gc = new GC(ss_canvas);
				System.out.println("mouseDown, knapp: " + e.button);
							
				// Every mouse-down resets each line's one-time flag first, before any hit test.
				for(int i = 0; i < ss_line_list.size(); i++) {
					Linje li = (Linje) ss_line_list.get(i);
					li.set_one_time_flag();
				} // slut for, över alla linjer
				// A pending state 9 is handled on the next press, so the hit tests below start
				// from 0.
				if(aktivitetsflagga[0] == 9) {
					LinkedList temp = GoSim.collect_all_boxes();
					for(int i = 0; i < temp.size(); i++) {
						Box box = (Box) temp.get(i);
						box.update_invisible_names();
					} // slut for
					GoSim.update_all_areas();
					aktivitetsflagga[0] = 0;
				} // slut if					
				
				// Kolla om musens pekare är över någon av boxarna
				if(aktivitetsflagga[0] == 0) {
					for(int i = 0; i < ss_box_list.size(); i++) {
						Box el = (Box) ss_box_list.get(i);
						if(el.is_within(e.x, e.y)) {
							if(e.button == 1) {
								System.out.println("i låda nummer: " + i);
								aktiv_box[0] = i;				
								aktivitetsflagga[0] = 1;
								el.set_offset(e.x, e.y);
								break;
							} // slut if, vänster musknapp
							else if(e.button == 3) {						
								// The right button shows the box menu but leaves the state at 0,
								// so the port tests below still run for this press.
								el.show_menu();
								break;
							} // slut else if, höger musknapp				
						} // slut if byt aktivitetsflagga till Flytta
					} // slut for, alla boxar
				} // slut if 
				// Kolla om musens pekare är över en inkontakt (input)
				if(aktivitetsflagga[0] == 0) {
					for(int i = 0; i < ss_box_list.size(); i++) {
						Box el = (Box) ss_box_list.get(i);
						// Set before the tests, so when a port matches and the loop breaks it
						// names that box. mouseUp and mouseMove read it back.
						aktiv_box[0] = i;
						
						int input_n = el.is_over_input(e.x, e.y);
						// Port numbers start at 1; 0 means the pointer is over no input.
						if(input_n > 0 && !el.is_in_connected(input_n) ) {
							System.out.println("skapar linje från input: " + input_n);
							aktivitetsflagga[0] = 3;
							Linje linje = new Linje(gc, el.get_input_x(input_n), el.get_input_y(input_n), box.display, ss_canvas, ss_shell);
							linje.set_input_number(input_n);
							ss_line_list.add(linje);
							aktiv_linje[0] = ss_line_list.size()-1;
							el.add_in_line(linje);
							linje.in_box = el;
							break;
						} // slut if byt aktivitetsflagga till skapa insignal
						else if(input_n > 0 && el.is_in_connected(input_n) ) {
							System.out.println("kopplar ifrån insignal och ändrar två sista dellinjerna");
							aktivitetsflagga[0] = 5;
							// Detach the line from this input but keep it in ss_line_list. Its end
							// then follows the pointer in state 5.
							Linje li = el.get_inline(input_n);
							li.set_input_number(0);
							li.in_box = null;
							el.remove_in_line(li);
							aktiv_linje[0] = ss_line_list.lastIndexOf(li);
							break;
						} // slut else if byt aktivitetsflagga till ändra sista delsegment
				
						int output_n = el.is_over_output(e.x, e.y);
						// Kolla om musens pekare är över en utkontakt (output)
						if(output_n > 0 && !el.is_out_connected(output_n) ) {					
							System.out.println("skapar linje från output: " + output_n);
							aktivitetsflagga[0] = 2;
							Linje linje = new Linje(gc, el.get_output_x(output_n), el.get_output_y(output_n), box.display, ss_canvas, ss_shell);
							linje.set_output_number(output_n);
							ss_line_list.add(linje);
							aktiv_linje[0] = ss_line_list.size()-1;
							el.add_out_line(linje);
							linje.out_box = el;
							break;
						} // slut if byt aktivitetsflagga till skapa utsignal
						else if(output_n > 0 && el.is_out_connected(output_n) ) {				
							System.out.println("kopplar ifrån utsignal och ändrar två första dellinjerna");
							aktivitetsflagga[0] = 7;
							Linje li = el.get_outline(output_n);
							li.set_output_number(0);
							li.out_box = null;
							el.remove_out_line(li);
							aktiv_linje[0] = ss_line_list.lastIndexOf(li);
							break;
						} // slut else if byt aktivitetsflagga till ändra första dellinje
					} // slut for, alla boxar
				} // slut if
				// Kolla om musens pekare är över en linjes slutände
				if(aktivitetsflagga[0] == 0) {
					for(int i = 0; i < ss_line_list.size(); i++) {
						Linje li = (Linje) ss_line_list.get(i);
				
						// There is no break unless the end was attached to another line. A later
						// line whose end or start is also under the pointer then takes over
						// aktiv_linje.
						if(li.is_over_end(e.x, e.y) && e.button ==1) {
							System.out.println("över linjes slutände");
							aktivitetsflagga[0] = 4;
							aktiv_linje[0] = i;
							if(li.end_attached_to != null) {
								System.out.println("kopplar bort linje, slutpunkt");
								li.remove_line_connection(true);
								li.uppdatera_alla_dellinjers_area();
								break;
							} // slut if
						} // slut if, e.button
						// Kolla om musens pekare är över linjens startände
						if(li.is_over_start(e.x, e.y) && li.get_output_number() == 0 && e.button ==1) {
							System.out.println("över linjes startände");
							aktivitetsflagga[0] = 6;
							aktiv_linje[0] = i;
							if(li.start_attached_to != null) {
								System.out.println("kopplar bort linje, startpunkt"); 
								li.remove_line_connection(false);
								li.uppdatera_alla_dellinjers_area();
								break;
							} // slut if	
						} // slut if
					} // slut for, alla linjer
				} // slut if
				// Kolla om musens pekare är över ett linjesegment
				if(aktivitetsflagga[0] == 0) {		
					for(int i = 0; i < ss_line_list.size(); i++) {
						Linje li = (Linje) ss_line_list.get(i);
						int index = li.is_over_line(e.x, e.y);				
						if(index >= 0) {
							if(e.button == 1) {
								System.out.println("över hellinje, dellinje nr: " + index);
								aktivitetsflagga[0] = 8;
								li.index = index;
								aktiv_linje[0] = i;
								break;
							} // slut if
						} // slut if
					} // slut for, alla linjer
				} // slut if
				// Markera vilket objekt, boxar eller linjer, som skall flyttas eller på annat sätt manipuleras
				if(aktivitetsflagga[0] == 1) {
					// Only one box is marked at a time across all windows, through
					// GoSim.marked_box.
					if(GoSim.marked_box != null) {
						GoSim.marked_box.set_unmarked();
						GoSim.marked_box = null;
					} // slut if
					Box box = (Box) ss_box_list.get(aktiv_box[0]);
					box.set_marked();
					GoSim.marked_box = box;
				} // slut if
				// Any other recognised press clears the box mark.
				if(aktivitetsflagga[0] >= 0 && aktivitetsflagga[0] <= 8 && aktivitetsflagga[0] != 1 && GoSim.marked_box != null) {
					GoSim.marked_box.set_unmarked();
					GoSim.marked_box = null;
				} // slut if				
				if(aktivitetsflagga[0] >= 2 && aktivitetsflagga[0] <= 8) {
					if(GoSim.marked_line != null) {
						GoSim.marked_line.set_unmarked();
						GoSim.marked_line = null;
					} // slut if
					Linje li = (Linje) ss_line_list.get(aktiv_linje[0]);
					li.set_marked();
					GoSim.marked_line = li;
				} // slut if
				// An idle press or a box drag clears the line mark.
				if(aktivitetsflagga[0] >= 0 && aktivitetsflagga[0] <= 1 && GoSim.marked_line != null) {
					GoSim.marked_line.set_unmarked();
					GoSim.marked_line = null;
				} // slut if
				// A new line used gc only for its line width; it draws with the paint GC.
				gc.dispose();
			} // slut void mouseDown	
					
			public void mouseUp(MouseEvent e) {
				// avslutar flytten av ett block
				if(aktivitetsflagga[0] == 1) {
					aktivitetsflagga[0] = 0;
					aktiv_box[0] = -1;
				} // slut if
				// när musknappen släpps efter att en linje skapats från en utkontakt
				if(aktivitetsflagga[0] == 2) {
					// rikt_flagga 0 after a drag from an output means the line is dropped and
					// taken out of the list and the box.
					int rf = ((Linje) ss_line_list.get(aktiv_linje[0])).rikt_flagga;			
					if(rf != 0) {
						System.out.println("avslutar skapandet av linje");
						Linje linje = (Linje) ss_line_list.get(aktiv_linje[0]);
						// true on release. mouseMove makes the same call with false for the
						// preview.
						linje.skapa_linje1(e.x, e.y, true);
						linje.uppdatera_alla_dellinjers_area();
						linje.merge_same();						
					} // slut if
					else if (rf == 0) {
						System.out.println("linje skapas aldrig, tar bort den");
						// aktiv_box was set in mouseDown to the box whose output started the line.
						Box box = (Box) ss_box_list.get(aktiv_box[0]);
						Linje linje = (Linje) ss_line_list.get(aktiv_linje[0]);
						linje.set_output_number(0);
						ss_line_list.remove(linje);
						box.remove_out_line(linje);
						aktivitetsflagga[0] = 0;
						aktiv_linje[0] = -1;
						aktiv_box[0] = -1;
					} // slut else if
				} // slut if
				// In state 2 this is only reached if the line was kept. A drop on a free input
				// ends the gesture with state 0, so the later blocks skip it.
				if(aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 4 || aktivitetsflagga[0] == 5) {
					// Kolla om musens pekare är över en ledig inkontakt på någon av boxarna
					for(int i = 0; i < ss_box_list.size(); i++) {
						Box el = (Box) ss_box_list.get(i);
						int input_n = el.is_over_input(e.x, e.y);	
						
						if(input_n > 0 && !el.is_in_connected(input_n) ) {
							System.out.println("kopplar till inkontakt, is_over_input: " + input_n);
							Linje linje = (Linje) ss_line_list.get(aktiv_linje[0]);								
							linje.set_input_number(input_n);
							el.add_in_line(linje);
							linje.set_in_element(el);
							linje.set_end_xy(el.get_input_x(input_n), el.get_input_y(input_n));
							el.uppdatera_area();
							el.set_offset(10, 10);
							el.move(10, 10);
							aktivitetsflagga[0] = 0;
							aktiv_linje[0] = -1;
							aktiv_box[0] = -1;								
							break;	
						} // slut if för den linje som släpps på inkontakten					
					} // slut for
				} // slut if					
				if(aktivitetsflagga[0] == 3) {
					Box box = (Box) ss_box_list.get(aktiv_box[0]);
					int input_n = box.is_over_input(e.x, e.y);					 
					// If released anywhere except over a connected input of the start box, the
					// line is finished and its segments reversed, since it was drawn from its
					// input end. Otherwise it is discarded.
					if(!box.is_in_connected(input_n) ) {
						System.out.println("avslutar skapandet av linje");
						Linje linje = (Linje) ss_line_list.get(aktiv_linje[0]);
						linje.skapa_linje1(e.x, e.y, true);
						linje.uppdatera_alla_dellinjers_area();
						linje.merge_same();
						linje.reverse_dellinjelista();
					} // slut if
					else {
						Linje li = (Linje) ss_line_list.get(aktiv_linje[0]);
						Linje linje = (Linje) ss_line_list.get(aktiv_linje[0]);
						linje.skapa_linje1(e.x, e.y, true);
						
						li.set_input_number(0);
						ss_line_list.remove(li);
						box = (Box) ss_box_list.get(aktiv_box[0]);
						box.remove_in_line(li);
						box.uppdatera_area();
						aktiv_linje[0] = -1;
						aktiv_box[0] = -1;		
						aktivitetsflagga[0] = 0;
					} // slut else										
				} // slut if					
				// States 3, 6 and 7 move a line's start, so a free output under the pointer takes
				// it.
				if(aktivitetsflagga[0] == 7 || aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 3) {
					Linje linje = (Linje) ss_line_list.get(aktiv_linje[0]);	

					// går igenom alla boxarna för att kontrollera om musknappen
					// släpps ovanför en utkontakt på någon av boxarna
					for(int i = 0; i < ss_box_list.size(); i++) {
						Box el = (Box) ss_box_list.get(i);
						int output_n = el.is_over_output(e.x, e.y);
						if(output_n > 0 && !el.is_out_connected(output_n) ) {
							System.out.println("ska koppla i output_nr: " + output_n);
							linje.set_output_number(output_n);
							el.add_out_line(linje);
							linje.set_out_element(el);
							linje.set_start_xy(el.get_output_x(output_n), el.get_output_y(output_n));
							el.set_offset(10, 10);
							el.move(10, 10);
							aktiv_linje[0] = -1;
							aktiv_box[0] = -1;
							aktivitetsflagga[0] = 0;
							break;
						} // slut if
					} // slut for
				} // slut if
				// Still active after the port checks, so try to attach to another line not already
				// connected to it. The state is cleared whatever the outcome, so a line dropped on
				// nothing stays loose in the list.
				if(aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 7 || aktivitetsflagga[0] == 3 || aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 4 || aktivitetsflagga[0] == 5) {
					Linje li1 = (Linje) ss_line_list.get(aktiv_linje[0]);
				
					// går igenom alla linjerna för att kontrollera om musknappen
					// släpps ovanför någon annan linje
					for(int i = 0; i < ss_line_list.size(); i++) {
						Linje li = (Linje) ss_line_list.get(i);
						if(li.is_over_line(e.x, e.y) >= 0 && li != li1 && li1.are_connected(li1, li) == false) {
							System.out.println("Fäster på linje om över, over line: " + li.is_over_line(e.x, e.y) );
							// true attaches the end (states 2, 4, 5), false the start (3, 6, 7).
							// sim_flag 0 clears the preview dot set in mouseMove.
							if(aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 4 || aktivitetsflagga[0] == 5) {
								li.attach_line(e.x, e.y, li1, true);
								li.sim_flag = 0;
								li1.remove_line_connection(true);
								li.attach_line(li1.get_end_x(), li1.get_end_y(), li1, true);
								break;
							} // slut if
							else if(aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 7 || aktivitetsflagga[0] == 3) {						
								li.attach_line(e.x, e.y, li1, false);
								li.sim_flag = 0;
								li1.remove_line_connection(false);
								li.attach_line(li1.get_start_x(), li1.get_start_y(), li1, false);
								break;
							} // slut else if											
						} // slut if				
					} // slut for
		 
					aktiv_linje[0] = -1;
					aktiv_box[0] = -1;							
					aktivitetsflagga[0] = 0;				
				} // slut if					
				if(aktivitetsflagga[0] == 8) {
					Linje li = (Linje) ss_line_list.get(aktiv_linje[0]);
					li.manipulate_line(e.x, e.y, true);
					// -1 clears the segment picked in mouseDown.
					li.index = -1;
					aktivitetsflagga[0] = 0;
					aktiv_linje[0] = -1;
					aktiv_box[0] = -1;
				} // slut if
			} // slut void mouseUp
		});	// slut lyssnare mouseListen


		// Lyssnaren, "MouseMove" När musen flyttas kontrollera om	
		// pekaren är inom en box och om så är fallet så flyttas boxen
		ss_canvas.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {			
				if(aktivitetsflagga[0] == 1) {
					Box el = (Box) ss_box_list.get(aktiv_box[0]);
					
					// When connection_snap returns true, it replaces the plain move for this
					// event.
					if(el.connection_snap(e.x, e.y) == false) {
						el.move(e.x, e.y);					
					} // slut if			
				} // slut if, flytta ett block
				if(aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 3) {
					Linje linje = (Linje) ss_line_list.get(aktiv_linje[0]);
					// false here for the live preview. mouseUp makes the final call with true.
					linje.skapa_linje1(e.x, e.y, false);
				} // slut if	
				if(aktivitetsflagga[0] == 4) {
					Linje li = (Linje) ss_line_list.get(aktiv_linje[0]);
					li.move_last_point(e.x, e.y);
				} // slut if, flytta slutpunkten
				if(aktivitetsflagga[0] == 5) {
					Linje li = (Linje) ss_line_list.get(aktiv_linje[0]);
					li.move_last_point(e.x, e.y);
					// This is the box whose input was just freed, so its area is refreshed too.
					Box box = (Box) ss_box_list.get(aktiv_box[0]);
					box.uppdatera_area();
				} // slut if, ändra insignal
				if(aktivitetsflagga[0] == 7) {
					Linje li = (Linje) ss_line_list.get(aktiv_linje[0]);
					li.move_first_point(e.x, e.y);
				} // slut if, ta bort output
				if(aktivitetsflagga[0] == 6) {
					Linje li = (Linje) ss_line_list.get(aktiv_linje[0]);
					li.move_first_point(e.x, e.y);
				} // slut if, flytta startpunkten
				if(aktivitetsflagga[0] == 3 || aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 7) {
					for(int i = 0; i < ss_box_list.size(); i++) { 
						// går igenom alla boxarna för att kontrollera om pekaren
						// är över en ledig utkontakt på någon av boxarna
						Box el = (Box) ss_box_list.get(i);
						int output_n = el.is_over_output(e.x, e.y);
					
						if(output_n > 0 && !el.is_out_connected(output_n) ) {
							System.out.println("ritar startpil, is_over_output: " + output_n);
							el.simulate_out_arrow = output_n;
							el.uppdatera_area();
							break;
						} // slut if
					} // slut for
				} // slut if
				if(aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 4 || aktivitetsflagga[0] == 5) {
					for(int i = 0; i < ss_box_list.size(); i++) { 
						// går igenom alla boxarna för att kontrollera om pekaren
						// är över en ledig inkontakt på någon av boxarna
						Box el = (Box) ss_box_list.get(i);
						int input_n = el.is_over_input(e.x, e.y);					
					
						if(input_n > 0 && !el.is_in_connected(input_n) ) {
							System.out.println("ritar svans, is_over_input: " + input_n);
							el.simulate_in_arrow = input_n;
							el.uppdatera_area();
							break;
						} // slut if
					} // slut for
				} // slut if
				if(aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 7 || aktivitetsflagga[0] == 3 || aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 4 || aktivitetsflagga[0] == 5) {
					Linje li1 = (Linje) ss_line_list.get(aktiv_linje[0]);
		
					// går igenom alla linjerna för att kontrollera om pekaren
					// är över någon annan linje
					for(int i = 0; i < ss_line_list.size(); i++) {
						Linje li = (Linje) ss_line_list.get(i);
						if(li.is_over_line(e.x, e.y) >= 0 && li != li1 && li1.are_connected(li1, li) == false) { 
							System.out.println("ritar prick, over line: " + li.is_over_line(e.x, e.y) );
							// sim_flag 1 with x_now and y_now shows where the line would attach.
							// mouseUp sets sim_flag back to 0 on attach.
							li.sim_flag = 1;
							li.x_now = e.x;
							li.y_now = e.y;
							li.uppdatera_alla_dellinjers_area();
							break;
						} // slut if				
					} // slut for
				} // slut if
				if(aktivitetsflagga[0] == 8) {
					Linje li = (Linje) ss_line_list.get(aktiv_linje[0]);
					li.manipulate_line(e.x, e.y, false);
				} // slut if
			} // slut void mouseMove
		}); // slut lyssnaren, "mouseMove"
		
		ss_canvas.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				if(GoSim.rgb == null) {
					e.gc.setBackground(box.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND) );
				} // slut if 
				else {
					// Use the custom background from GoSim.rgb when set, otherwise the system
					// widget colour.
					GoSim.set_background(e.gc, GoSim.rgb);
				} // slut else
				e.gc.fillRectangle(0, 0, ss_canvas.getSize().x, ss_canvas.getSize().y);

				// Box backgrounds are drawn first in reverse list order, then all boxes, then
				// lines on top. draw() below relies on the GC that set_GC gives each box here,
				// since the paint GC is valid only during this event.
				for(int i = ss_box_list.size() - 1; i >= 0; i--) {
					Box box= (Box) ss_box_list.get(i);					
					box.set_GC(e.gc);
					box.draw_background();
				} // slut for, ritar alla blockens bakgrund
				for(int i = 0; i < ss_box_list.size(); i++) {
					Box box= (Box) ss_box_list.get(i);	
					box.draw();
				} // slut for, ritar alla blocken

				// ritar linjerna
				for(int i = 0; i < ss_line_list.size(); i++) {
					Linje li = (Linje) ss_line_list.get(i);				
					li.set_GC(e.gc);
					li.rita_alla_dellinjer();
				} // slut for, alla linjer

				// The line being drawn gets one more rita_dellinje call on top of its normal
				// drawing.
				if(aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 3) {
					Linje li = (Linje) ss_line_list.get(aktiv_linje[0]);
					li.rita_dellinje(li);
				} // slut if
				// Same refresh as in mouseDown, whichever event comes first; the state then goes
				// back to 0.
				if(aktivitetsflagga[0] == 9) {
					LinkedList temp = GoSim.collect_all_boxes();
					for(int i = 0; i < temp.size(); i++) {
						Box box = (Box) temp.get(i);
						box.update_invisible_names();
					} // slut for
					GoSim.update_all_areas();
					aktivitetsflagga[0] = 0;
					
					return;
				} // slut if(aktivitetsflagga[0] == 9)
			} // slut paintControl funktion
		}); // slut lyssnaren, "PaintListen"

		// när subsystemfönstret aktiveras ritar biblioteket och de
		// osynliga linjerna i detta fönster
		ss_shell.addShellListener(new ShellAdapter() {
			public void shellActivated(ShellEvent e) {
				// Library items go to the active window, so point the library at this canvas and
				// shell.
				if(GoSim.library != null) {
					GoSim.library.target_canvas = ss_canvas;
					GoSim.library.target_shell = ss_shell;				
				} // slut if
				for(int i = 0; i < GoSim.invisible_line_list.size(); i ++) {
					Linje li = (Linje) GoSim.invisible_line_list.get(i);
					li.set_shell_and_canvas(ss_canvas, ss_shell);
				} // slut for, invisible_line_list
			} // slut void shellActivated
			// när fönstret stängs flyttas boxar och linjer tillbaka
			// till GoSim-huvudfönstret
			public void shellClosed(ShellEvent e) {
				// Hand everything back to GoSim's main shell and canvas. The loop in
				// create_sub_system ends once the shell is disposed.
				GoSim.unmark_all();
				open_window = false;
				for(int i = 0; i < ss_box_list.size(); i++) {
					Box box = (Box) ss_box_list.get(i);
					box.set_shell_and_canvas(GoSim.shell, GoSim.canvas);
				} // slut for
				for(int i = 0; i < ss_line_list.size(); i++) {
					Linje li = (Linje) ss_line_list.get(i);
					li.set_shell_and_canvas(GoSim.canvas, GoSim.shell);
				} // slut for,  vanliga linjer
				for (int i = 0; i < GoSim.invisible_line_list.size(); i ++) {
					Linje li = (Linje) GoSim.invisible_line_list.get(i);
					li.set_shell_and_canvas(GoSim.canvas, GoSim.shell);
				} // slut for, invisible_line_list		
			} // slut shellClosed void
		}); // slut ShellListener

		ss_shell.setText("Subsystem:   "+get_box().title);
		ss_shell.pack();
		ss_shell.open();
		// Nested event loop: create_sub_system, and double_click_action with it, return only after
		// the window is closed.
		while(!ss_shell.isDisposed()) {	
			if(!box.display.readAndDispatch()) {			
				box.display.sleep();		
			} // slut if
		} // slut while
	} // slut void create sub system
	
	public void sim_start() {
	
	} // slut void sim_start
	
	public void sim_stop() {
	
	} // slut void sim_stop
	
	public void end_gosim_stop() {
	
	} // slut void end_gosim_stop
	
	public void sim_update(String s) {
	
	} // slut void sim_update
} // slut class Subsystem
