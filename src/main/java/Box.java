import java.io.Serializable;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A function block on the canvas with numbered input and output connectors. The SWT handles are
 * transient, so after deserialisation set_transients must run before drawing or showing the menu.
 */
public class Box implements Serializable {
	private static final long serialVersionUID = 1234L;

	/**
	 * None of these survive serialisation. set_transients restores all but gc, which set_GC sets.
	 */
	transient GC gc; // den som användes för att rita på en canvas
	transient Display display;
	transient Shell shell = null;
	transient Canvas canvas; // den canvas som också ger upphov till boxen
	transient Menu menu = null;
	transient Composite composite;

	// position och storlek
	int x_start = 0;
	int y_start = 0;
	/**
	 * x_end and y_end must stay start plus width and height. Use set_x, set_y or
	 * set_height_and_width, or hit tests and connectors go stale.
	 */
	int x_end = 0;
	int y_end = 0;
	int width = 45;
	int height = 45;
	/**
	 * Distance from the top-left corner to the point being dragged. Example: a box at (100, 200)
	 * with set_offset(110, 220) gets offset (10, 20), and move(150, 250) then puts the corner at
	 * (140, 230).
	 */
	int x_offset = 0; // offset till kordinatsystemet
	int y_offset = 0;
	/**
	 * Connectors are numbered 1..n. With 0, none are drawn and no hit test matches.
	 */
	int number_inputs = 0;
	int number_outputs = 0;

	LinkedList inlinjelista = new LinkedList(); // 0 , 1 , 2, ..., number_inputs
	LinkedList utlinjelista = new LinkedList();
	int vidd_kontakt = 6; // viddane av kontakten
	/**
	 * 0 puts inputs on the left and outputs on the right, and 1 mirrors them. Any other value
	 * draws no connectors and gives x coordinate 0.
	 */
	int orientation = 0; // default orientering till vänster
	int snapped = 0; // avgör om boxen har snäppts till en linje
	int y_old = 0; // y-position när snäppningen skedde
	int mark_flag = 0; // ritar upp boxen som markerad ( blå kontur )
	/**
	 * A connector number to flash on the next draw. draw resets it to 0, so it shows once.
	 */
	int simulate_in_arrow = 0; // ritar input pilen en gång ifall den inte är
								// 0
	int simulate_out_arrow = 0; // ritar output pilen en gång ifall den inte är
								// 0
	int invisible_flag_in = 0; // ifall boxen har ingående osynliga linjer och
								// box undermenyn ska kontrollera detta
	int invisible_flag_out = 0; // ifall boxen har utgående osynliga linjer och
								// box undermenyn ska kontrollera detta
	RGB rgb_box; // bakgrundsfärgen av boxen

	// identifiering av box
	FunctionIdentity function_identity = null; // ett interface för alla boxar,
												// som skall bli grafiska
												// element
	String title = ""; // Titel av boxen
	String title_temp = "";
	int function_type = 0; // avgör vilket typ av funktion ( FunktionSin ,
							// FunktionAdd ...) boxen har
	int undone_inputs = -10;

	// string to contain name of script controling the box ( avser inte som
	// namnet på boxen (rutan), använd title till detta , utan script som skall
	// exekveras om rutan ska simuleras
	String script_name = "";
	/**
	 * When 1, the next draw shows the script name and dark red line names, then resets it to 0.
	 */
	int draw_script_name_flag = 0;

	// Konstruktor
	public Box(int x, int y, Display display_in, Shell sh, Canvas ca) {
		shell = sh;
		composite = new Composite(ca, SWT.NO_BACKGROUND);
		x_start = x;
		y_start = y;
		x_end = x_start + width;
		y_end = y_start + height;
		gc = new GC(ca);
		display = display_in;
		canvas = ca;
	}

	// create the menu for the box
	public void create_menu() {

		// Create a menu and attach it to the Composite
		// every refresh makes a new menu, so the one made before is freed first
		if (menu != null) {
			menu.dispose();
		}

		menu = new Menu(shell, SWT.POP_UP);

		MenuItem options_item = new MenuItem(menu, SWT.PUSH);
		options_item.setText("Options");

		MenuItem rotate_item = new MenuItem(menu, SWT.PUSH);
		rotate_item.setText("Rotate 180 degrees");

		// främkallar en listener för att ta reda på vilken bakgrundsfärg som
		// önskas
		MenuItem set_color_item = new MenuItem(menu, SWT.PUSH);
		set_color_item.setText("Set background color");

		// främkallar en listener för att ändra blocknamn, title variable
		MenuItem set_name_item = new MenuItem(menu, SWT.PUSH);
		set_name_item.setText("Set block name");

		MenuItem set_loop_end_item = new MenuItem(menu, SWT.CASCADE);
		set_loop_end_item.setText("Set loop end");
		Menu loop_end_submenu = new Menu(menu);
		set_loop_end_item.setMenu(loop_end_submenu);

		// Finds the input number by matching the item text against "Signal in i", so this text
		// must stay equal to the text set for the submenu entries. With no match up to 100, i ends
		// at 101 and get_inline finds nothing unless a line carries that number.
		Listener set_loop_end_listener = new Listener() {
			public void handleEvent(Event event) {
				MenuItem item = (MenuItem) event.widget;
				int i = 1;
				// att hitta rätt inlinje m strängjämförelser
				while (i <= 100) {
					if (item.getText().equals("Signal in " + i))
						break;
					i++;
				}
				if (get_inline(i) != null) {
					if (get_inline(i).loop_end_flag == false) {
						get_inline(i).loop_end_flag = true;
					} else {
						// create_script copied the flag onto every line joined to this one, so
						// all of them lose it, or the next script run sets it again
						LinkedList all = GoSim.collect_all_lines();
						for (int j = 0; j < all.size(); j++) {
							Linje li = (Linje) all.get(j);
							if (Script.lines_connected(get_inline(i), li, new LinkedList()) > 0) {
								li.loop_end_flag = false;
								li.uppdatera_alla_dellinjers_area();
							}
						}
						get_inline(i).loop_end_flag = false;
					}
					get_inline(i).uppdatera_alla_dellinjers_area();
				}
			}
		};

		// skapa undermeny med en post per ingång
		for (int i = 1; i <= number_inputs; i++) {

			MenuItem subItem1 = new MenuItem(loop_end_submenu, SWT.PUSH);
			subItem1.setText("Signal in " + i);
			subItem1.addListener(SWT.Selection, set_loop_end_listener);

		}

		MenuItem set_invisible_item = new MenuItem(menu, SWT.PUSH);
		set_invisible_item.setText("Set lines out invisible");

		MenuItem send_to_mws_item = new MenuItem(menu, SWT.PUSH);
		send_to_mws_item.setText("Send to main work space");
		if (GoSim.box_list.contains(this)) {
			send_to_mws_item.setEnabled(false);
		}

		// create another submenu for other function boxes which this menu
		// should be able to send a box to

		MenuItem send_to_ss_item = new MenuItem(menu, SWT.CASCADE);
		send_to_ss_item.setText("Send to subsystem");
		Menu send_to_ss_submenu = new Menu(menu);
		send_to_ss_item.setMenu(send_to_ss_submenu);

		// The anonymous listeners need a final reference to this box.
		final Box temp_box = this;
		// create a listener for the subsystem button actions
		Listener send_to_ss_listener = new Listener() {
			public void handleEvent(Event event) {
				MenuItem item = (MenuItem) event.widget;
				int i = 1;
				Box sub_box = null;
				// att hitta rätt box m strängjämförelser
				for (i = 0; i < GoSim.sub_systems_list.size(); i++) {
					sub_box = (Box) GoSim.sub_systems_list.get(i);
					if (item.getText().equals(sub_box.title)) {
						break;
					}
				}

				// att kolla restriktonerna
				if ((temp_box.invisible_flag_in == 0 && temp_box.inlinjelista
						.size() > 0)
						|| (temp_box.invisible_flag_out == 0 && temp_box.utlinjelista
								.size() > 0)) {
					GoSim.text
							.append("\nError: Only blocks which are unconnected and/or with invisible lines can be moved to other spaces");
				} else {
					// giv temp_box till rätt subsystems box lista och ändra sin
					// canvas till subsystems canvas
					// plocka bort temp_box (den som donetar i denna menu) från
					// GoSims' boxlista
					if (!GoSim.box_list.remove(temp_box)) {
						// eller från subsystems' boxlista
						for (int j = 0; j < GoSim.sub_systems_list.size(); j++) {
							Box box = (Box) GoSim.sub_systems_list.get(j);
							Subsystem ss = (Subsystem) box.function_identity;
							if (ss.ss_box_list.remove(temp_box)) {
								break;
							}
						}

					}
					// uppdatera denna box
					temp_box.uppdatera_area();
					// flytta temp_box till target area
					temp_box.set_shell_and_canvas(GoSim.shell, GoSim.canvas);
					
					if(((Subsystem)sub_box.function_identity).open_window == true){
						temp_box.set_shell_and_canvas(((Subsystem)sub_box.function_identity).ss_shell, ((Subsystem)sub_box.function_identity).ss_canvas);
					}
					
					
					// Zeroing the offset makes move(50, 50) place the top-left corner exactly at
					// (50, 50).
					temp_box.set_offset(temp_box.x_start, temp_box.y_start);
					temp_box.move(50, 50);
					// ny box in i rätt subsystems boxlista
					((Subsystem) sub_box.function_identity).ss_box_list
							.addFirst(temp_box);
					// update all menus
					GoSim.update_all_box_menus();
				}

			}
		};

		// create submenu entries for the subsystems this box may be sent to
		for (int i = 0; i < GoSim.sub_systems_list.size(); i++) {

			Box sub_box = (Box) GoSim.sub_systems_list.get(i);
			// A box is only offered subsystems that it does not itself contain (directly or
			// nested), that are not itself, and that do not already hold it. This keeps nesting
			// acyclic.
			if (is_ss_in_me(this, sub_box) == 0 && sub_box != this
					&& ((Subsystem) sub_box.function_identity).ss_box_list
							.contains(this) == false) {
				MenuItem subItem1 = new MenuItem(send_to_ss_submenu, SWT.PUSH);
				subItem1.setText(sub_box.title);
				subItem1.addListener(SWT.Selection, send_to_ss_listener);
			}

		}

		// Attach popup menu to this composite
		composite.setMenu(menu);

		// selection listener doodads
		rotate_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (is_invisible_line_connected()) {
					GoSim.text
							.append("\nBlocks with invisible lines can not be rotated, please disconnect the invisible lines, rotate and then reconnect the insvisible lines to have this block rotated with invisible lines.");
				} else {
					// Connectors swap sides on rotation, so every line is detached first.
					disconnect_all_lines();
					if (orientation == 0) {
						orientation = 1;
					} else if (orientation == 1) {
						orientation = 0;
					}
					uppdatera_area();
				}
			}
		});

		set_color_item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				set_color_GUI();
			}
		});

		set_name_item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				set_name_GUI();

			}
		});

		options_item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				function_identity.options();

			}
		});

		send_to_mws_item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				if ((temp_box.invisible_flag_in == 0 && temp_box.inlinjelista
						.size() > 0)
						|| (temp_box.invisible_flag_out == 0 && temp_box.utlinjelista
								.size() > 0)) {
					GoSim.text
							.append("\nError: Only unconnected blocks or blocks with invisible lines can be moved to other spaces");
				} else {
					// plocka bort temp_box och Subsystem ss för temp_box elem.
					// subsystemboxlistan
					Subsystem ss;
					for (int i = 0; i < GoSim.sub_systems_list.size(); i++) {
						ss = (Subsystem) ((Box) GoSim.sub_systems_list.get(i)).function_identity;
						if (ss.ss_box_list.contains(temp_box)) {
							ss.ss_box_list.remove(temp_box);
							temp_box.uppdatera_area();
						}
					}

					// flytta temp_box till target area
					temp_box.set_shell_and_canvas(GoSim.shell, GoSim.canvas);
					// skapa menyn ( ändra target area )
					temp_box.create_menu();
					// uppdatera offsets for den flyttade boxen
					temp_box.set_offset(temp_box.x_start, temp_box.y_start);
					// boxen flyttas till target area i MWS
					temp_box.move(50, 50);
					// lägg temp_box bland GoSims, MWSs boxar
					GoSim.box_list.addFirst(temp_box);
					// uppdatera MWSs display
					temp_box.uppdatera_area();
					// updatera alla menyer med avseende på subsystem
					// valmöjligheterna
					GoSim.update_all_box_menus();
				}

			}
		});

		set_invisible_item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// Toggling needs every outgoing line to end at a box, to have no end attached to
				// another line, and to have no lines attached to it.
				boolean allow_toggle = true;

				LinkedList temp = new LinkedList();

				for (int i = 0; i < utlinjelista.size(); i++) {

					Linje li = (Linje) utlinjelista.get(i);

					if (li.in_box == null) {
						allow_toggle = false;
						break;
					} else if (li.end_attached_to != null) {
						allow_toggle = false;
						break;
					} else if (li.attached_lines_list.size() > 0) {
						allow_toggle = false;
						break;
					}
					temp.add(li.in_box);

				}

				// temp holds the target boxes and then this box last. temp.get(0) is the first
				// target, or this box when there are no out lines.
				temp.add(temp_box);

				if (allow_toggle) {
					// All boxes in temp must share one area. If the first is in the main space or
					// in a subsystem, every other box must be in that same list.
					if (GoSim.box_list.contains(temp.get(0))) {
						for (int i = 0; i < temp.size(); i++) {
							Box box = (Box) temp.get(i);
							if (!GoSim.box_list.contains(box))
								allow_toggle = false;
						}
					}

					for (int i = 0; i < GoSim.sub_systems_list.size(); i++) {
						Box box = (Box) GoSim.sub_systems_list.get(i);
						Subsystem ss = (Subsystem) box.function_identity;
						if (ss.ss_box_list.contains(temp.get(0))) {
							for (int j = 0; j < temp.size(); j++) {
								Box box1 = (Box) temp.get(j);
								if (!ss.ss_box_list.contains(box1))
									allow_toggle = false;
							}
						}
					}
				}

				if (!allow_toggle)
					GoSim.text
							.append("\nError: Only lines connecting blocks on the same area can toggle invisibility. The line/s being toggled must not be connected to any other line and must connect two blocks.");

				if (allow_toggle) {
					for (int i = 0; i < utlinjelista.size(); i++) {
						Linje li = (Linje) utlinjelista.get(i);
						// plocka ut oineje från grafiktavlan men behålls sin
						// referens i både line_list (toggla flagga) och
						// invisible_lines_list ( repectivibe for MWS or
						// SUBSYSTEM )
						if (GoSim.invisible_line_list.contains(li)) {

							if (!GoSim.box_list.contains(temp_box)) {

								for (int j = 0; j < GoSim.sub_systems_list
										.size(); j++) {

									Subsystem ss = (Subsystem) ((Box) GoSim.sub_systems_list
											.get(j)).function_identity;

									if (ss.ss_box_list.contains(temp_box)) {
										// denna line måste vara i subsystemet
										GoSim.invisible_line_list.remove(li);
										ss.ss_line_list.add(li);
										if (ss.open_window == true) {
											li.set_shell_and_canvas(
													ss.ss_canvas, ss.ss_shell);

										}
										li.uppdatera_alla_dellinjers_area();
									}

								}
							} else {
								// denna osynliga linjen är mellan två boxar i
								// MWS
								GoSim.invisible_line_list.remove(li);
								GoSim.line_list.add(li);
								li.uppdatera_alla_dellinjers_area();
							}
						} else {
							if (!GoSim.box_list.contains(temp_box)) {

								for (int j = 0; j < GoSim.sub_systems_list
										.size(); j++) {

									Subsystem ss = (Subsystem) ((Box) GoSim.sub_systems_list
											.get(j)).function_identity;

									if (ss.ss_box_list.contains(temp_box)) {
										// denna line måste vara i subsystemet
										GoSim.invisible_line_list.add(li);
										ss.ss_line_list.remove(li);
										li.uppdatera_alla_dellinjers_area();
									}

								}
							} else {
								// denna osynliga linjen är mellan två boxar i
								// MWS
								GoSim.invisible_line_list.add(li);
								GoSim.line_list.remove(li);
								li.uppdatera_alla_dellinjers_area();
							}
						}
					}
					// Flags and names are recomputed globally, because a toggle changes the boxes
					// at both ends and the numbering of all invisible lines.
					update_invisible_flags();
					update_invisible_names();
				}
			}
		});

	}

	// method for showing the menu
	public void show_menu() {

		menu.setVisible(true);

	}

	// method to automatically determine if a sub block has as subsystem in it
	// ( recurive method)
	public int is_ss_in_me(Box menu_box, Box sub_box) {
		int k = 0;

		if (menu_box.function_type != 4) {
			k = 0;
		}
		if (menu_box.function_type == 4) {

			Subsystem ss = (Subsystem) menu_box.function_identity;
			if (ss.ss_box_list.contains(sub_box)) {
				k = 1;

			} else {
				for (int i = 0; i < ss.ss_box_list.size(); i++) {
					Box sub_box1 = (Box) ss.ss_box_list.get(i);
					if (sub_box1.function_type == 4) {
						k = k + is_ss_in_me(sub_box1, sub_box);
					}
				}
				return k;
			}

		}
		return k;
	}

	// metod som sätter mark flag till 1 ( 1 motsvarar en blå markerad box )
	public void set_marked() {
		mark_flag = 1;
		uppdatera_area();
	}

	// metod som sätter mark flag till 0 ( 0 motsvarar en svart icke markerad
	// box )
	public void set_unmarked() {

		mark_flag = 0;
		uppdatera_area();

	}

	/**
	 * The first line on input n (1-based), or null if none.
	 */
	public Linje get_inline(int n) {
		for (int i = 0; i < inlinjelista.size(); i++) {
			Linje li = (Linje) inlinjelista.get(i);
			if (li.get_input_number() == n) {
				return li;
			}
		}

		return null;
	}

	public Linje get_outline(int n) {
		for (int i = 0; i < utlinjelista.size(); i++) {
			Linje li = (Linje) utlinjelista.get(i);
			if (li.get_output_number() == n) {
				return li;
			}
		}

		return null;
	}

	/**
	 * Repaints the old area, moves, drags the attached line ends to the new connector points, and
	 * repaints the new area. Both repaints are needed to clear and redraw.
	 */
	public void move(int x, int y) {
		uppdatera_area();
		set_x(x - get_x_offset()); // måste kompensera för X:Y offset ( X:Y offset
									// == lokala kordinatsystemets origo )
		set_y(y - get_y_offset());

		for (int i = 0; i < utlinjelista.size(); i++) {
			Linje li = (Linje) utlinjelista.get(i);
			li.move_first_point(get_output_x(li.get_output_number()),
					get_output_y(li.get_output_number()));
		}

		for (int i = 0; i < inlinjelista.size(); i++) {
			Linje li = (Linje) inlinjelista.get(i);
			li.move_last_point(get_input_x(li.get_input_number()),
					get_input_y(li.get_input_number()));
		}

		uppdatera_area();

	}

	// denna metod ritar ut alla linjer som är till eller från denna box
	public void rita_alla_linjer() {

		for (int i = 0; i < utlinjelista.size(); i++) {
			Linje li = (Linje) utlinjelista.get(i);
			li.rita_alla_dellinjer();
		}

		for (int i = 0; i < inlinjelista.size(); i++) {
			Linje li = (Linje) inlinjelista.get(i);
			li.rita_alla_dellinjer();
		}

	}

	public void add_out_line(Linje l) {
		utlinjelista.add(l);

	}

	public void add_in_line(Linje l) {
		inlinjelista.add(l);
	}

	public void remove_out_line(Linje l) {
		utlinjelista.remove(l);

	}

	public void remove_in_line(Linje l) {
		inlinjelista.remove(l);

	}

	/**
	 * Clears both lists and resets the ends of the lines on this box to 0 or null. The lines keep
	 * their other end.
	 */
	public void disconnect_all_lines() {

		for (int i = 0; i < inlinjelista.size(); i++) {
			Linje li = (Linje) inlinjelista.get(i);

			li.input_number = 0;
			li.in_box = null;

		}

		for (int i = 0; i < utlinjelista.size(); i++) {
			Linje li = (Linje) utlinjelista.get(i);

			li.output_number = 0;
			li.out_box = null;

		}

		inlinjelista.clear();
		utlinjelista.clear();
	}

	public boolean is_in_connected(int n) {
		for (int i = 0; i < inlinjelista.size(); i++) {
			Linje linje = (Linje) inlinjelista.get(i);
			if (linje.get_input_number() == n) {
				return true;
			}
		}
		return false;
	}

	public boolean is_out_connected(int n) {
		for (int i = 0; i < utlinjelista.size(); i++) {
			Linje linje = (Linje) utlinjelista.get(i);
			if (linje.get_output_number() == n) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The i-th of n connectors sits at y_start + i*h/(n+1). For h = 45 and n = 2 that is 15 and 30
	 * px down. Each is a chevron vidd_kontakt px wide outside the side.
	 */
	public void draw_output_connectors(int n) // n = number of outputs
	{
		int vidd = vidd_kontakt; // vidd av kontakten
		if (n > 0) {
			if (orientation == 0) {
				for (int i = 1; i <= n; i++) {
					gc.drawLine(x_end, y_start
							+ (i * (y_end - y_start) / (n + 1)) - vidd, x_end
							+ vidd, y_start + (i * (y_end - y_start) / (n + 1)));// draw
																					// the
																					// upper
																					// diagonal
																					// line
																					// of
																					// the
																					// output
																					// connector
					gc.drawLine(x_end, y_start
							+ (i * (y_end - y_start) / (n + 1)) + vidd, x_end
							+ vidd, y_start + (i * (y_end - y_start) / (n + 1)));// draw
																					// the
																					// lower
																					// diagonal
																					// line
																					// of
																					// the
																					// output
																					// connector
				}
			}
			if (orientation == 1) {
				for (int i = 1; i <= n; i++) {
					gc.drawLine(x_start, y_start
							+ (i * (y_end - y_start) / (n + 1)) - vidd, x_start
							- vidd, y_start + (i * (y_end - y_start) / (n + 1)));// draw
																					// the
																					// upper
																					// diagonal
																					// line
																					// of
																					// the
																					// output
																					// connector
					gc.drawLine(x_start, y_start
							+ (i * (y_end - y_start) / (n + 1)) + vidd, x_start
							- vidd, y_start + (i * (y_end - y_start) / (n + 1)));// draw
																					// the
																					// lower
																					// diagonal
																					// line
																					// of
																					// the
																					// output
																					// connector
				}

			}
		}
	}

	public void draw_input_connectors(int n) {
		int vidd = vidd_kontakt; // vidd av kontakten
		if (n > 0) {
			if (orientation == 0) {
				for (int i = 1; i <= n; i++) {
					gc.drawLine(x_start - vidd, y_start
							+ (i * (y_end - y_start) / (n + 1)) - vidd, x_start,
							y_start + (i * (y_end - y_start) / (n + 1)));// draw
																			// the
																			// upper
																			// diagonal
																			// line
																			// of
																			// the
																			// input
																			// connector
					gc.drawLine(x_start - vidd, y_start
							+ (i * (y_end - y_start) / (n + 1)) + vidd, x_start,
							y_start + (i * (y_end - y_start) / (n + 1)));// draw
																			// the
																			// lower
																			// diagonal
																			// line
																			// of
																			// the
																			// input
																			// connector
				}
			}
			if (orientation == 1) {
				for (int i = 1; i <= n; i++) {
					gc.drawLine(x_end + vidd, y_start
							+ (i * (y_end - y_start) / (n + 1)) - vidd, x_end,
							y_start + (i * (y_end - y_start) / (n + 1)));// draw
																			// the
																			// upper
																			// diagonal
																			// line
																			// of
																			// the
																			// input
																			// connector
					gc.drawLine(x_end + vidd, y_start
							+ (i * (y_end - y_start) / (n + 1)) + vidd, x_end,
							y_start + (i * (y_end - y_start) / (n + 1)));// draw
																			// the
																			// lower
																			// diagonal
																			// line
																			// of
																			// the
																			// input
																			// connector
				}

			}
		}
	}

	/**
	 * Colour precedence: the box's own rgb_box, then the global GoSim.rgb, then the system widget
	 * background.
	 */
	public void draw_background() {
		if (rgb_box == null) {
			if (GoSim.rgb == null) {
				gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			} else {
				GoSim.set_background(gc, GoSim.rgb);
			}
		} else {
			GoSim.set_background(gc, rgb_box);

		}

		gc
				.fillRoundRectangle(x_start, y_start, width, height, 15,
						15); // main rectangle of the box, dont
																// make this white

	}

	/**
	 * Foreground is blue when marked, black otherwise. One-shot arrows are drawn before the
	 * function graphics and outline, and the script name is shown only for this one draw.
	 */
	public void draw() {
		// set draw color
		if (mark_flag == 0) {
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		} else if (mark_flag == 1) {
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		}

		// draw the blinking line
		if (simulate_in_arrow != 0) {
			draw_in_arrow(this.simulate_in_arrow);
			simulate_in_arrow = 0;
		}
		if (simulate_out_arrow != 0) {
			draw_out_arrow(this.simulate_out_arrow);
			simulate_out_arrow = 0;
		}

		// draw the gui background according to the function block type
		function_identity.draw_graphics(); // draws the function dpendent
											// graphics

		// draw the title of the box
		draw_title();

		gc.setLineWidth(2); // linjens viddder

		gc
				.drawRoundRectangle(x_start, y_start, width, height, 15,
						15);

		draw_output_connectors(number_outputs);
		draw_input_connectors(number_inputs);

		// draw inlines and outlines arrows
		for (int i = 0; i < inlinjelista.size(); i++) {
			Linje li = (Linje) inlinjelista.get(i);
			draw_in_arrow(li.get_input_number());
			if (draw_script_name_flag == 1) {
				gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
			}
			draw_invisible_line_name_in(li, li.get_input_number());
			if (draw_script_name_flag == 1) {
				gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			}
		}
		for (int i = 0; i < utlinjelista.size(); i++) {
			Linje li = (Linje) utlinjelista.get(i);
			draw_out_arrow(li.get_output_number());
			if (draw_script_name_flag == 1) {
				gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
			}
			draw_invisible_line_name_out(li, li.get_output_number());
			if (draw_script_name_flag == 1) {
				gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			}
		}

		if (draw_script_name_flag == 1) {
			draw_script_name();
			draw_script_name_flag = 0;
		}

	}

	/**
	 * Repaints a 60 px margin around the box, so connectors, arrows, line names, the title below
	 * and the script name above are cleared too. A 45×45 box at (100, 100) repaints 165×165 from
	 * (40, 40).
	 */
	public void uppdatera_area() {
		int vidd = 60;
		canvas
				.redraw(x_start - vidd, y_start - vidd, width + 2 * vidd, height
						+ 2 * vidd, true);

	}

	/**
	 * Strict comparisons: points on the outline are not inside.
	 */
	public boolean is_within(int x, int y) {
		if (x > x_start && x < x_end && y > y_start && y < y_end)
			return true;

		return false;

	}

	/**
	 * Returns the 1-based input under the point, or 0. The band reaches 3*vidd px outside the side
	 * and ±vidd around each connector. Example: a default box at (100, 100) with 1 input and
	 * orientation 0 accepts x in (82, 100) and y in (116, 128).
	 */
	public int is_over_input(int x, int y) {

		if (invisible_flag_in == 1)
			return 0;

		int vidd = vidd_kontakt; // vidd av kontakten
		for (int i = 1; i <= number_inputs; i++) {
			if ((orientation == 0 && x > x_start - 3 * vidd && // x > x_start -
																// 3*vidd
																// kommer sig av
																// att riktning
																// av linjer inte
																// syns, syns ifs
																// kunde placera
																// blocket på ett
																// sätt så vad
																// som helst
					x < x_start))
				if (y < y_start + ((y_end - y_start) / (number_inputs + 1) * i
						+ vidd)
						&& y > y_start + ((y_end - y_start) / (number_inputs + 1)
								* i - vidd)) {
					return i;
				}
			if ((orientation == 1 && x > x_end && // x > x_end kommer sig av
													// att riktning av linjer
													// inte syns, syns ifs
													// kunde placera blocket på ett
													// sätt så vad som helst
					x < x_end + 3 * vidd)) {
				if (y < y_start + (y_end - y_start) / (number_inputs + 1) * i
						+ vidd
						&& y > y_start + (y_end - y_start)
								/ (number_inputs + 1) * i - vidd) {
					return i;
				}
			}
		}
		return 0;
	}

	public int is_over_output(int x, int y) {

		if (invisible_flag_out == 1)
			return 0;

		int vidd = vidd_kontakt; // vidd av kontakten
		for (int i = 1; i <= number_outputs; i++) {
			if (orientation == 0 && x > x_end && // x > x_end kommer sig av att
													// riktning av linjer inte
													// syns, syns ifs kunde
													// placera blocket på ett sätt
													// så vad som helst
					x < x_end + 3 * vidd) {
				if (y < y_start + (y_end - y_start) / (number_outputs + 1) * i
						+ vidd
						&& y > y_start + (y_end - y_start)
								/ (number_outputs + 1) * i - vidd) {
					return i;
				}
			}
			if (orientation == 1 && x > x_start - 3 * vidd && // x > x_start -
																// 3*vidd
																// kommer sig av
																// att riktning
																// av linjer inte
																// syns, syns ifs
																// kunde placera
																// blocket på ett
																// sätt så vad
																// som helst
					x < x_start)
				if (y < y_start + ((y_end - y_start) / (number_outputs + 1) * i
						+ vidd)
						&& y > y_start + ((y_end - y_start) / (number_outputs + 1)
								* i - vidd)) {
					return i;
				}

		}
		return 0;
	}

	/**
	 * The output number does not affect x. Only orientation picks the side.
	 */
	public int get_output_x(int output_n) {
		// check box orientation
		if (orientation == 0) {
			return x_end + vidd_kontakt;
		} else if (orientation == 1) {
			return x_start - vidd_kontakt;
		}
		return 0;
	}

	public int get_output_y(int output_n) {
		// n + 1 is at least 1, so zero outputs do not divide by zero. Example: height 45 with 2
		// outputs puts output 1 at y_start + 15.
		return y_start + (y_end - y_start) / (number_outputs + 1) * output_n;
	}

	public int get_input_x(int input_n) {
		// check box orientation
		if (orientation == 0) {
			return x_start - 10;
		} else if (orientation == 1) {
			return x_end + 10;
		}
		return 0;
	}

	public int get_input_y(int input_n) {
		return y_start + (y_end - y_start) / (number_inputs + 1) * input_n;
	}

	/**
	 * Draws a stub from the input point to the side, then a filled triangle. Afterwards the
	 * background goes back to the area colour for later fills and text.
	 */
	public void draw_in_arrow(int in) // in = input number
	{
		gc.setLineWidth(2);
		if (orientation == 0) {
			gc.drawLine(get_input_x(in), get_input_y(in), x_start,
					get_input_y(in)); // visualize the input line
		}
		if (orientation == 1) {
			gc.drawLine(x_end, get_input_y(in), get_input_x(in),
					get_input_y(in)); // visualize the input line
		}
		int vidd = vidd_kontakt; // vidd av kontakten
		int n = number_inputs;
		int i = in; // exchage numbers
		// draw arrow into the box
		gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
		if (orientation == 0) {
			gc
					.fillPolygon(new int[] {
							x_start - vidd - 1,
							y_start + (i * (y_end - y_start) / (n + 1)) - vidd,
							x_start - 1,
							y_start + (i * (y_end - y_start) / (n + 1)),
							x_start - vidd - 1,
							y_start + (i * (y_end - y_start) / (n + 1)) + vidd }); // fill
																					// polygon
		}
		if (orientation == 1) {
			gc
					.fillPolygon(new int[] {
							x_end + vidd + 1,
							y_start + (i * (y_end - y_start) / (n + 1)) - vidd,
							x_end + 1,
							y_start + (i * (y_end - y_start) / (n + 1)),
							x_end + vidd + 1,
							y_start + (i * (y_end - y_start) / (n + 1)) + vidd }); // fill
																					// polygon
		}
		if (GoSim.rgb == null) {
			gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		} else {
			GoSim.set_background(gc, GoSim.rgb);
		}
	}

	public void draw_out_arrow(int out) // out = output number
	{
		int vidd = vidd_kontakt; // vidd av kontakten
		int n = number_outputs;
		int i = out;
		gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK)); // draw arraow
																	// out of the box
		if (orientation == 0) {
			gc
					.fillPolygon(new int[] {
							x_end,
							y_start + (i * (y_end - y_start) / (n + 1)) - vidd,
							x_end + vidd,
							y_start + (i * (y_end - y_start) / (n + 1)),
							x_end,
							y_start + (i * (y_end - y_start) / (n + 1)) + vidd }); // fill
																					// polygon
		}
		if (orientation == 1) {
			gc
					.fillPolygon(new int[] {
							x_start,
							y_start + (i * (y_end - y_start) / (n + 1)) - vidd,
							x_start - vidd,
							y_start + (i * (y_end - y_start) / (n + 1)),
							x_start,
							y_start + (i * (y_end - y_start) / (n + 1)) + vidd }); // fill
																					// polygon
		}
		if (GoSim.rgb == null) {
			gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		} else {
			GoSim.set_background(gc, GoSim.rgb);
		}

	}

	public int get_x_start() {
		return x_start;
	}

	public int get_y_start() {
		return y_start;
	}

	public void set_x(int x)
	{
		x_start = x;
		x_end = x_start + width;
	}

	public void set_y(int y)
	{
		y_start = y;
		y_end = y_start + height;
	}

	public void set_offset(int x, int y) {
		x_offset = x - x_start;
		y_offset = y - y_start;

	}

	public int get_x_offset() {
		return x_offset;
	}

	public int get_y_offset() {
		return y_offset;
	}

	/**
	 * Snaps by the connector positions of the box at the far end of each line, not by the line's
	 * stored points. Self-connected lines are skipped. Otherwise it follows the same snap and
	 * release rules as connection_snap.
	 */
	public boolean connection_snap1(int x, int y) {
		int vidd = 5;

		for (int i = 0; i < inlinjelista.size(); i++) {
			Linje li = (Linje) inlinjelista.get(i);

			if (li.out_box != null && li.out_box != this) {
				if (Math
						.abs(this.get_input_y(li.input_number)
								- li.out_box.get_output_y(li.output_number)) <= vidd
						&& snapped == 0) {
					this.set_offset(x, this.get_input_y(li.input_number));
					this.move(x, li.out_box.get_output_y(li.output_number));
					// move back and update offset
					this.set_offset(x, y);
					y_old = y;
					snapped = 1;
				}

				if ((Math.abs(y_old - y)) > vidd && snapped == 1) {
					snapped = 0;
					return false;
				} else if (snapped == 1) {
					this.move(x, y_start + y_offset);
					return true;
				}

			}

		}

		for (int i = 0; i < utlinjelista.size(); i++) {
			Linje li = (Linje) utlinjelista.get(i);

			if (li.in_box != null && li.in_box != this) {

				if (Math
						.abs(this.get_output_y(li.output_number)
								- li.in_box.get_input_y(li.input_number)) <= vidd
						&& snapped == 0) {
					this.set_offset(x, this.get_output_y(li.output_number));
					this.move(x, li.in_box.get_input_y(li.input_number));
					// move back and update offset
					this.set_offset(x, y);
					y_old = y;
					snapped = 1;
				}

				if ((Math.abs(y_old - y)) > vidd && snapped == 1) {
					snapped = 0;
					return false;
				} else if (snapped == 1) {
					this.move(x, y_start + y_offset);
					return true;
				}

			}

		}

		return false;

	}

	/**
	 * Drag helper. When a connected line's two ends are within 5 px vertically, the box jumps so
	 * that end lies level with the other end, and the line becomes horizontal. set_offset(x, y)
	 * then re-bases the offset on the live pointer. While snapped is 1, move keeps y_start fixed
	 * (y_start + y_offset - y_offset) and only x follows. The snap releases once the pointer is
	 * more than 5 px from y_old. Returns true only while snapped.
	 */
	public boolean connection_snap(int x, int y) {
		int vidd = 5;

		// loop through lines
		for (int i = 0; i < inlinjelista.size(); i++) {

			Linje li = (Linje) inlinjelista.get(i);

			// needs to logically determine if movement of lines needs to be done

			if (Math.abs(li.get_end_y() - li.get_start_y()) <= vidd
					&& snapped == 0) {
				// The offset is taken from the line end on this box, so move() puts that end
				// exactly at the start point's y.
				this.set_offset(x, li.get_end_y());
				this.move(x, li.get_start_y());
				// move back and update offset
				this.set_offset(x, y);
				y_old = y;
				snapped = 1;
			}

			if ((Math.abs(y_old - y)) > vidd && snapped == 1) {
				snapped = 0;
				return false;
			} else if (snapped == 1) {
				this.move(x, y_start + y_offset);
				return true;
			}

		}

		for (int i = 0; i < utlinjelista.size(); i++) {

			Linje li = (Linje) utlinjelista.get(i);

			if (Math.abs(li.get_end_y() - li.get_start_y()) <= vidd
					&& snapped == 0) {
				this.set_offset(x, li.get_start_y());
				this.move(x, li.get_end_y());
				// move back and update offset
				this.set_offset(x, y);
				y_old = y;
				snapped = 1;
			}

			if ((Math.abs(y_old - y)) > vidd && snapped == 1) {
				snapped = 0;
				return false;
			} else if (snapped == 1) {
				this.move(x, y_start + y_offset);
				return true;
			}

		}

		return false;

	}

	public void set_number_inputs(int n) {
		number_inputs = n;
	}

	public void set_number_outputs(int n) {
		number_outputs = n;
	}

	public void set_height_and_width(int h, int w) {
		height = h;
		width = w;
		x_end = x_start + width;
		y_end = y_start + height;
	}

	public void set_FunctionIdentity(Object fb) {
		function_identity = (FunctionIdentity) fb;
	}

	/**
	 * title_temp mirrors title so the name dialog starts from the current name.
	 */
	public void set_title(String s) {
		title = s;
		title_temp = s;
	}

	public void draw_title() {
		Font font = new Font(display, new FontData("Arial", 10, SWT.BOLD));
		gc.setFont(font);
		gc.drawText(title, x_start, y_start + height, true);
		font.dispose();
	}

	public void draw_script_name() {
		Font font = new Font(display, new FontData("Arial", 15, SWT.NORMAL));
		gc.setFont(font);
		gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
		gc.drawText(script_name, x_start, y_start - 20, true);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		font.dispose();
	}

	public void set_function_type(int n) {
		function_type = n;
	}

	public void double_click_action() {
		function_identity.double_click_action();
	}

	public void set_GC(GC gc_in) {
		gc = gc_in;

	}

	/**
	 * Selection sort by connector number into a new list, O(n²). The strict < keeps equal numbers
	 * in their original order. The list fields are replaced, so references held to the old lists
	 * no longer see changes.
	 */
	public void sort_line_lists() {

		// sort inlinjelista
		LinkedList temp_list = new LinkedList();
		Linje li_temp = null;
		while (inlinjelista.size() > 0) {
			for (int i = 0; i < inlinjelista.size(); i++) {
				Linje li = (Linje) inlinjelista.get(i);
				if (i == 0) {
					li_temp = li;
				} else if (li.input_number < li_temp.input_number) {
					li_temp = li;
				}
			}
			temp_list.add(li_temp);
			inlinjelista.remove(li_temp);
		}
		inlinjelista = temp_list;

		// sort utlinjelista
		LinkedList temp_list1 = new LinkedList();
		li_temp = null;
		while (utlinjelista.size() > 0) {
			for (int i = 0; i < utlinjelista.size(); i++) {
				Linje li = (Linje) utlinjelista.get(i);
				if (i == 0) {
					li_temp = li;
				} else if (li.output_number < li_temp.output_number) {
					li_temp = li;
				}
			}
			temp_list1.add(li_temp);
			utlinjelista.remove(li_temp);
		}
		utlinjelista = temp_list1;

	}

	// put this box in another area
	public void set_shell_and_canvas(Shell s, Canvas c) {

		shell = s;
		canvas = c;
		composite.setParent(c);
	}

	// this method sets all transient variables
	public void set_transients(Display d, Shell s, Canvas c) {

		display = d;
		shell = s;
		canvas = c;
		composite = new Composite(c, SWT.NO_BACKGROUND);
		create_menu();
	}

	// this method deletes all invisible lines attached to this box
	public void delete_invisible_attached_lines() {

		for (int i = 0; i < inlinjelista.size(); i++) {
			Linje li = (Linje) inlinjelista.get(i);

			if (GoSim.invisible_line_list.contains(li)) {
				remove_in_line(li);
				li.out_box.remove_out_line(li);
				li.out_box.uppdatera_area();
				GoSim.invisible_line_list.remove(li);
				i--;
			}

		}

		for (int i = 0; i < utlinjelista.size(); i++) {
			Linje li = (Linje) utlinjelista.get(i);

			if (GoSim.invisible_line_list.contains(li)) {
				remove_out_line(li);
				li.in_box.remove_in_line(li);
				li.in_box.uppdatera_area();
				GoSim.invisible_line_list.remove(li);
				i--;
			}

		}

	}

	/**
	 * Rebuilds the flags for every box in the main space and in all subsystems. A flag is 1 when
	 * any line on that side is in the invisible list.
	 */
	public void update_invisible_flags() {
		Box box;

		// samla alla boxar
		LinkedList temp = new LinkedList();
		// boxar i subsystem
		for (int i = 0; i < GoSim.sub_systems_list.size(); i++) {
			Box box1 = (Box) GoSim.sub_systems_list.get(i);
			Subsystem ss = (Subsystem) box1.function_identity;
			for (int j = 0; j < ss.ss_box_list.size(); j++) {
				Box box2 = (Box) ss.ss_box_list.get(j);
				temp.add(box2);
			}
		}
		// boxar i MWS
		for (int i = 0; i < GoSim.box_list.size(); i++) {
			Box box1 = (Box) GoSim.box_list.get(i);
			temp.add(box1);
		}
		// uppdatera de osynliga flaggorna
		for (int i = 0; i < temp.size(); i++) {
			box = (Box) temp.get(i);

			box.invisible_flag_in = 0;
			box.invisible_flag_out = 0;
			for (int j = 0; j < box.inlinjelista.size(); j++) {
				Linje li = (Linje) box.inlinjelista.get(j);
				if (GoSim.invisible_line_list.contains(li))
					box.invisible_flag_in = 1;
			}

			for (int j = 0; j < box.utlinjelista.size(); j++) {
				Linje li = (Linje) box.utlinjelista.get(j);
				if (GoSim.invisible_line_list.contains(li))
					box.invisible_flag_out = 1;
			}
		}
	}

	// this methods updates the names of the invisible lines
	public void update_invisible_names() {
		LinkedList temp = GoSim.collect_all_lines();
		int k = 0;
		for (int i = 0; i < temp.size(); i++) {
			Linje li = (Linje) temp.get(i);
			// kolla om linje finns i invisible_line_list
			li.invisible_name = "";
			if (GoSim.invisible_line_list.contains(li)) {
				li.invisible_name = "i" + Integer.toString(k);
				k++;
			}
		}

	}

	public void draw_invisible_line_name_out(Linje li, int i) {

		int n = number_outputs;
		Font font = new Font(display, new FontData("Arial", 12, SWT.NORMAL));
		gc.setFont(font);
		if (orientation == 0) {
			gc.drawText(li.invisible_name, x_end + 12, y_start
					+ (i * (y_end - y_start) / (n + 1)) - 8, true);
		} else {
			gc.drawText(li.invisible_name, x_start - 34, y_start
					+ (i * (y_end - y_start) / (n + 1)) - 8, true);
		}
		font.dispose();

	}

	public void draw_invisible_line_name_in(Linje li, int i) {

		int n = number_inputs;
		Font font = new Font(display, new FontData("Arial", 12, SWT.NORMAL));
		gc.setFont(font);
		if (orientation == 0) {
			gc.drawText(li.invisible_name, x_start - 38, y_start
					+ (i * (y_end - y_start) / (n + 1)) - 8, true);
		} else {
			gc.drawText(li.invisible_name, x_end + 16, y_start
					+ (i * (y_end - y_start) / (n + 1)) - 8, true);
		}
		font.dispose();

	}

	public boolean is_invisible_line_connected() {
		for (int i = 0; i < utlinjelista.size(); i++) {
			Linje li = (Linje) utlinjelista.get(i);
			if (GoSim.invisible_line_list.contains(li))
				return true;

		}
		
		for (int i = 0; i < inlinjelista.size(); i++) {
			Linje li = (Linje) inlinjelista.get(i);
			if (GoSim.invisible_line_list.contains(li))
				return true;

		}

		return false;
	}

	/**
	 * A modal dialog with its own event loop. It returns only after the dialog is disposed. Edits
	 * live in title_temp until OK.
	 */
	public void set_name_GUI() {
		// set up the shell
		final Shell set_name_shell = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		final GridLayout grid_layout = new GridLayout();
		set_name_shell.setLayout(grid_layout);
		grid_layout.numColumns = 2;
		grid_layout.makeColumnsEqualWidth = true;
		Font font = new Font(display, new FontData("Arial", 16, SWT.NORMAL));

		Label label = new Label(set_name_shell, SWT.NONE);
		label.setFont(font);
		label.setText("Block name:");

		final Text name_text = new Text(set_name_shell, SWT.BORDER | SWT.SINGLE);
		name_text.setFont(font);
		name_text.setText(title);
		title_temp = title;
		name_text.setBackground(display.getSystemColor(SWT.COLOR_GRAY));

		GridData text_grid_data1 = new GridData();
		text_grid_data1.verticalAlignment = GridData.FILL;
		text_grid_data1.horizontalAlignment = GridData.FILL;
		name_text.setLayoutData(text_grid_data1);

		final Button buttonOK = new Button(set_name_shell, SWT.PUSH);
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment = GridData.FILL;
		buttonOK_grid_data.horizontalAlignment = GridData.FILL;

		buttonOK.setLayoutData(buttonOK_grid_data);

		Button buttonCancel = new Button(set_name_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);

		name_text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				title_temp = name_text.getText();

			}
		});

		buttonOK.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				GC gc_t = new GC(buttonOK);
				Font font = new Font(display, new FontData("Arial", 10,
						SWT.BOLD));
				gc_t.setFont(font);
				// Measured in bold Arial 10, the same font as draw_title. A 45 px wide box accepts
				// names up to 105 px.
				if (gc_t.textExtent(title_temp).x > width + 60) {
					GoSim.text
							.append("\nBlock name is too long, please choose shorter name.");
					title_temp = title;
				} else {
					title = title_temp;
					uppdatera_area();
					// Subsystem titles label the send-to entries in every menu and the subsystem
					// window caption, so both are refreshed.
					if (function_type == 4) {
						GoSim.update_all_box_menus();
						if (((Subsystem) function_identity).open_window) {
							((Subsystem) function_identity).ss_shell
									.setText("Subsystem:   " + title);
						}
					}
				}
				font.dispose();
				gc_t.dispose();
				set_name_shell.dispose();
			}
		});

		buttonCancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				title_temp = title;
				set_name_shell.dispose();

			}
		});

		set_name_shell.setText("Set Block Name");
		set_name_shell.pack();
		set_name_shell.open();

		// main loop for shell

		while (!set_name_shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		font.dispose();

	}

	// create popup to choose the background color of the box
	public void set_color_GUI() {
		// set up the shell
		final Shell color_shell = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		final GridLayout grid_layout = new GridLayout();
		color_shell.setLayout(grid_layout);
		grid_layout.numColumns = 2;
		grid_layout.makeColumnsEqualWidth = true;
		Font font = new Font(display, new FontData("Arial", 16, SWT.NORMAL));

		final Button button_default_color = new Button(color_shell, SWT.PUSH);
		button_default_color.setFont(font);
		button_default_color.setText("Transparent (default)");
		GridData button_grid_data = new GridData();
		button_grid_data.verticalAlignment = GridData.FILL;
		button_grid_data.horizontalAlignment = GridData.FILL;
		button_grid_data.widthHint = 250;
		button_default_color.setLayoutData(button_grid_data);

		Button button_color = new Button(color_shell, SWT.PUSH);
		button_color.setFont(font);
		button_color.setText("Choose color");
		button_color.setLayoutData(button_grid_data);

		button_default_color.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				color_shell.dispose();
				rgb_box = null;
				uppdatera_area();
			}
		});

		button_color.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				color_shell.dispose();
				ColorDialog cd = new ColorDialog(shell);
				cd.setText("Choose Background Color For This Block");
				cd.setRGB(new RGB(255, 255, 255));
				RGB newColor = cd.open();
				if (newColor != null) {
					rgb_box = newColor;
					uppdatera_area();
				}
			}
		});

		color_shell.setText("Set Block Background Color");
		color_shell.pack();
		color_shell.open();

		// main loop for shell

		while (!color_shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		font.dispose();
	}

}
