/*
 * Runs the main window of a block-diagram editor built on SWT, and drives a simulation or script
 * run from it. Static lists, shared with the subsystem windows, hold the boxes, the lines, the
 * invisible lines and the subsystem boxes. Mouse editing is a state machine kept in
 * aktivitetsflagga[0]. mouseDown picks a state: 1 drags a box, 2 or 3 draws a new line from an
 * output or an input, 4 to 7 drag a line end or start, and 8 reshapes a line. mouseMove draws the
 * preview for that state, and mouseUp connects the line and returns the state to 0. Toolbar items
 * and function keys call the static *_button_action methods, and main runs the SWT event loop
 * until the shell is disposed.
 */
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
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class GoSim
{ static LinkedList box_list = new LinkedList();
  /**
   * Lines on the main canvas. aktiv_linje holds indexes into this list, so a line being edited
   * from the main window must be in it.
   */
  static LinkedList line_list = new LinkedList();
  /**
   * Lines kept outside the visible lists. collect_all_lines still includes them, and each time the
   * main shell is activated they are given the main canvas and shell.
   */
  static LinkedList invisible_line_list = new LinkedList();
  /**
   * Boxes that hold subsystems. Every loop over this list casts function_identity to Subsystem, so
   * every entry must carry one.
   */
  static LinkedList sub_systems_list = new LinkedList();
  /**
   * The one selected box, or null. mouseDown and unmark_all keep at most one of marked_box and
   * marked_line non-null, and DEL deletes whichever is set.
   */
  static Box marked_box = null;
  /**
   * The one selected line, or null. mouseDown sets it for states 2 to 8 and clears it for states 0
   * and 1.
   */
  static Linje marked_line = null;
  static Linje error_marked_line = null;
  static boolean diagnosis_flag = true; //true betyder aktiv diagnos
  /**
   * These widgets are built when the class loads. The display comes first, then the shell, then
   * its children, and the children are laid out by the shell's GridLayout in the order they are
   * created.
   */
  static final Display display = new Display();
  static final Shell shell = new Shell(display);
  /**
   * WRAP lets the toolbar's items move onto more rows when the window is narrow.
   */
  static ToolBar bar = new ToolBar(shell, SWT.BORDER | SWT.WRAP);
  /**
   * The drawing surface for the main diagram. NO_REDRAW_RESIZE means resizing the window does not
   * repaint the whole canvas.
   */
  static final Canvas canvas = new Canvas(shell, SWT.NO_REDRAW_RESIZE);
  /**
   * Read-only message area; each text placed in it is copied to the console window by the verify
   * listener set up in main.
   */
  static final Text text = new Text(shell, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
  /**
   * Created after text, so it takes the second cell of the row below the canvas.
   */
  static ProgressBar progress_bar = new ProgressBar(shell, SWT.SMOOTH | SWT.VERTICAL);
  /**
   * Treated as a running simulation while non-null. Open, script and simulate refuse to start
   * while it is set, and stop and window close destroy it.
   */
  static Process process = null;
  /**
   * Only one library window exists at a time, because library_button_action disposes the old shell
   * before it builds a new one.
   */
  static Library library = null;
  static Script script = null;
  /**
   * The Script used for the current simulation. On window close, its sim_box_list supplies the
   * boxes that must run end_gosim_stop.
   */
  static Script script_sim;
  /**
   * One instance each at most. The handlers dispose the previous shell before they create a new
   * Program.
   */
  static Program info_window = null;
  static Program console_window = null;
  /**
   * Editing state shared by every main-window listener. 0 means idle, 1 to 8 mean an action is in
   * progress (see the overview), and 9 means a script or simulation has just run and names still
   * need refreshing. DEL and the 9-refresh both depend on this value.
   */
  static int[] aktivitetsflagga = new int[1];
  /**
   * The string "empty" marks a diagram that has no file yet, which makes Save open the Save As
   * dialog. New resets it to this value.
   */
  static String file_path_name = "empty";
  /**
   * Computed once, at class load, by a Program built on the main display and shell.
   */
  static String global_path = new  Program(display, shell).find_path();
  /**
   * Kept as strings. New restores the defaults 10 and 0.01.
   */
  static String stop_time = "10"; //default stop time
  static String sample_time = "0.01";
  /**
   * Null means the canvas is painted in the system widget background colour. Otherwise
   * set_background builds the colour from this value on every paint.
   */
  static RGB rgb = null;
  /**
   * Reset to false by New. These flags are not read elsewhere in this class.
   */
  static boolean while_flag = false;
  static boolean real_time_flag = false;

  /**
   * Builds the menus, toolbar, canvas, text and progress bar. It then registers every listener and
   * runs the event loop until the main shell is disposed, and finally disposes the display.
   */
  public static void main(String[ ] args)
  { int[] aktiv_box = new int[1];
    aktiv_box[0] = -1;
    int[] aktiv_linje = new int[1];
    aktiv_linje[0] = -1;

    Menu main_menu = new Menu(shell, SWT.BAR);
    shell.setMenuBar(main_menu);

    MenuItem file_item = new MenuItem(main_menu, SWT.CASCADE);
    file_item.setText("File");
    Menu file_menu = new Menu(shell, SWT.DROP_DOWN);
    file_item.setMenu(file_menu);
    MenuItem new_item = new MenuItem(file_menu, SWT.PUSH);
    new_item.setText("New");
    MenuItem console_window_item = new MenuItem(file_menu, SWT.PUSH);
    console_window_item.setText("Show console window");
    MenuItem clear_console_item = new MenuItem(file_menu, SWT.PUSH);
    clear_console_item.setText("Clear console");

    // New stops any running simulation before it deletes the diagram. It then restores every
    // per-file setting, so the next save asks for a file name.
    new_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { stop_button_action();

        Program p = new Program(display, shell);
        p.delete_all();
        rgb = null;
        update_all_canvases();
        file_path_name = "empty";
        shell.setText("GoSim");

        stop_time = "10";
        sample_time = "0.01";
        while_flag = false;
        real_time_flag = false;

        text.append("\nEverything is deleted.");
      }
    });

    // Disposing the old console shell first keeps only one console window open.
    console_window_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { unmark_all();
        
        if (console_window != null)
        { console_window.console_shell.dispose();
        }
        
        console_window = new Program(display, shell);
        console_window.show_console_window();
      }
    });

    // Clears both areas explicitly, because clearing the main text passes an empty string to the
    // verify listener and so leaves the console unchanged.
    clear_console_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { text.setText("");

        if (console_window != null)
        { console_window.console_text.setText("");
        }
      }
    });

    // Two columns. The toolbar and canvas span both, and the last row holds the text and the
    // progress bar. Unequal column widths let the text take all the spare width.
    GridLayout grid_layout = new GridLayout();
    shell.setLayout(grid_layout);
    grid_layout.numColumns = 2;
    grid_layout.makeColumnsEqualWidth = false;

    // One font is shared by the toolbar and the message text.
    Font font = new Font(display, new FontData("Arial", 16, SWT.NORMAL));

    bar.setFont(font);

    GridData toolbar_grid_data = new GridData();
    toolbar_grid_data.horizontalSpan = 2;
    toolbar_grid_data.horizontalAlignment = GridData.FILL;
    toolbar_grid_data.grabExcessHorizontalSpace = true;
    toolbar_grid_data.heightHint = 60;
    bar.setLayoutData(toolbar_grid_data);
    // The labels show the shortcuts that the display-wide key filter registered further down
    // handles.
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

    // Focus starts on the canvas, so key presses are not consumed by the read-only text at
    // startup.
    canvas.setFocus();
    GridData canvas_grid_data = new GridData();
    canvas_grid_data.verticalAlignment = GridData.FILL;
    canvas_grid_data.horizontalSpan = 2;
    canvas_grid_data.grabExcessVerticalSpace = true;
    canvas_grid_data.horizontalAlignment = GridData.FILL;
    canvas_grid_data.grabExcessHorizontalSpace = true;
    canvas.setLayoutData(canvas_grid_data);

    text.setText("Welcome to GoSim, in the Library click on the blocks to have them created here or the last active subsystem. Click on the in/out contacts of the blocks to create lines and release them over in/out contacts or lines to create connections. Unwanted edges on lines can be removed by snapping the lines. Drag on a line and you will notice.");
    text.setFont(font);
    text.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    GridData text_grid_data = new GridData();
    text_grid_data.horizontalAlignment = GridData.FILL;
    text_grid_data.grabExcessHorizontalSpace = true;
    // About five lines of the 16-point font, so the text does not grow with its content.
    text_grid_data.heightHint = 111;
    text.setLayoutData(text_grid_data);

    GridData progress_bar_grid_data = new GridData();
    progress_bar_grid_data.verticalAlignment = GridData.FILL;
    progress_bar.setLayoutData(progress_bar_grid_data);

    // Mirrors each change to the main text into the console, including append calls. The
    // isDisposed check covers a console the user has closed while console_window still refers to
    // it.
    text.addVerifyListener(new VerifyListener()
    { public void verifyText(VerifyEvent e)
      { if (console_window != null && !console_window.console_text.isDisposed())
        { console_window.console_text.append(e.text);
        }
      }
    });

    save_as_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { save_as_button_action(shell);
      }
    });

    save_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { save_button_action(shell);
      }
    });

    open_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { open_button_action(shell);
      }
    });

    info_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { info_button_action();
      }
    });

    simulate_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { simulate_button_action();
      }
    });

    stop_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { stop_button_action();
      }
    });

    options_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { options_button_action(shell);
      }
    });

    script_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { script_button_action();
      }
    });

    library_item.addSelectionListener(new SelectionAdapter()
    { public void widgetSelected(SelectionEvent e)
      { library_button_action(shell, canvas);
      }
    });

    // Opens the editor of a box, or the name dialog of a line, under the pointer. Both set the
    // state back to 0, because the mouseDown before a double click may already have started a
    // drag.
    canvas.addMouseListener(new MouseAdapter()
    { public void mouseDoubleClick(MouseEvent e)
      { System.out.println("mouseDoubleClick");

        boolean double_click_flag = false;

        for (int i = 0; i < box_list.size(); ++i)
        { Box box = (Box)box_list.get(i);

          if (box.is_within(e.x, e.y) == false)
          { continue;
          }

          aktivitetsflagga[0] = 0;
          aktiv_box [0]= -1;
          unmark_all();
          box.double_click_action();
          double_click_flag = true;
          break;
        }

        // Runs even after a box was hit, but then every line is skipped by the double_click_flag
        // test, so one double click opens only one dialog.
        for (int i = 0; i < line_list.size(); ++i)
        { Linje li = (Linje)line_list.get(i);

          int index = li.is_over_line(e.x, e.y);
          if (index < 0 || e.button != 1 || double_click_flag == true) //kollar om musen inte är över linjen eller musen inte klickas med vänster musknapp eller om den redan blivit kollad
          { continue;
          }

          aktivitetsflagga[0] = 0;
          aktiv_linje[0] = -1;
          unmark_all();
          li.set_name_GUI();
          break;
        }
      }

      // Chooses the editing state for a press. Each block below runs only while the state is still
      // 0, which gives the priority box body, then box contacts, then line ends, then line bodies.
      // The marking blocks at the end then select the box or the line that matches the chosen
      // state.
      public void mouseDown(MouseEvent e)
      { GC gc = new GC(canvas);
        System.out.println("mouseDown, knapp: " + e.button);

        // Every line's one-time flag is reset on each press, whatever the press turns out to do.
        for (int i = 0; i < line_list.size(); ++i)
        { Linje li = (Linje)line_list.get(i);
          li.set_one_time_flag();
        }

        // The same refresh that the paint listener does for state 9. Doing it here as well means a
        // press after a run still sees updated names, even if no paint has come first.
        if (aktivitetsflagga[0] == 9)
        { LinkedList temp = collect_all_boxes();
          for (int i = 0; i < temp.size(); ++i) //uppdaterar invisible names
          { Box box = (Box)temp.get(i);
            box.update_invisible_names();
          }

          update_all_areas(); //initierar uppdatering av areas, exempelvis visa names ibland subsystem
          aktivitetsflagga[0] = 0;
        }

        // Left button: records the grab point with set_offset and starts a drag (state 1). Right
        // button: shows the box's menu and leaves the state at 0. The later blocks all require
        // button 1, so they then do nothing.
        if (aktivitetsflagga[0] == 0) //kollar om musen är över ett element ruta
        { for (int i = 0; i < box_list.size(); ++i)
          { Box el = (Box)box_list.get(i);

            if (el.is_within(e.x, e.y) == true)
            { if (e.button == 1)
              { System.out.println("i låda nummer: " + i);
                aktiv_box[0] = i;
                aktivitetsflagga[0] = 1;
                el.set_offset(e.x, e.y);
                break;
              }

              if (e.button == 3)
              { el.show_menu();
                break;
              }
            }
          }

        }

        // aktiv_box is set before the tests, so when a branch breaks it holds the index of the box
        // whose contact was hit.
        if (aktivitetsflagga[0] == 0) //kollar om musen är över ett element input ut ingång
        { for (int i = 0; i < box_list.size(); ++i)
          { Box el = (Box)box_list.get(i);
            aktiv_box [0]= i;

            // A positive result is the number of the input contact under the pointer. Zero or less
            // means the pointer is not over an input.
            int input_n = el.is_over_input(e.x, e.y);
            if (input_n > 0 && el.is_in_connected(input_n) == false && e.button == 1)
            { System.out.println("skapar linje från input: " + input_n);

              aktivitetsflagga[0] = 3;
              Linje linje = new Linje(gc, el.get_input_x(input_n), el.get_input_y(input_n), display, canvas, shell);
              linje.set_input_number(input_n);
              line_list.add(linje);
              aktiv_linje[0] = line_list.size() - 1;
              el.add_in_line(linje);
              linje.in_box = el;
              el.uppdatera_area();
              break;
            }

            // Pulling a connected input's line away (state 5): the line loses its input number and
            // box, and its end follows the pointer in mouseMove.
            if (input_n > 0 && el.is_in_connected(input_n) == true && e.button == 1)
            { System.out.println("kopplar ifrån insignal " + input_n + " och ändrar två sista dellinjerna");

              aktivitetsflagga[0] = 5;
              Linje li = el.get_inline(input_n);
              li.set_input_number(0);
              li.in_box = null;
              el.remove_in_line(li);
              // lastIndexOf finds the line's index in the main line_list, which is then used by
              // mouseMove and mouseUp.
              aktiv_linje[0] = line_list.lastIndexOf(li);
              break;
            }

            int output_n = el.is_over_output(e.x, e.y);
            // State 2: the new line starts on an output, its start point is the output contact,
            // and its end follows the pointer.
            if (output_n > 0 && el.is_out_connected(output_n) == false && e.button == 1)
            { System.out.println("skapar linje från output: " + output_n);

              aktivitetsflagga[0] = 2;
              Linje linje = new Linje(gc, el.get_output_x(output_n), el.get_output_y(output_n), display, canvas, shell);
              linje.set_output_number(output_n);
              line_list.add(linje);
              aktiv_linje[0] = line_list.size() - 1;
              el.add_out_line(linje);
              linje.out_box = el;
              el.uppdatera_area();
              break;
            }

            // Pulling a connected output's line away (state 7): the line's start is freed and
            // follows the pointer through move_first_point.
            if (output_n > 0 && el.is_out_connected(output_n) == true && e.button == 1)
            { System.out.println("kopplar ifrån utsignal " + output_n + " och ändrar två första dellinjerna");

              aktivitetsflagga[0] = 7;
              Linje li = el.get_outline(output_n);
              li.set_output_number(0);
              li.out_box = null;
              el.remove_out_line(li);
              aktiv_linje[0] = line_list.lastIndexOf(li);
              break;
            }
          }
        }

        // Only a line end not already on a box contact can be grabbed (input or output number 0).
        // If that end was joined to another line, it is detached and the search stops. A free end
        // does not stop the loop, so a later line's end under the pointer replaces aktiv_linje.
        if (aktivitetsflagga[0] == 0) //kollar om musen över slutändan på en linje
        { for (int i = 0; i < line_list.size(); ++i)
          { Linje li = (Linje)line_list.get(i);

            if (li.is_over_end(e.x, e.y) == true && li.get_input_number() == 0 && e.button == 1)
            { System.out.println("över linjes slutände");
              aktivitetsflagga[0] = 4;
              aktiv_linje[0] = i;

              if (li.end_attached_to != null)
              { System.out.println("kopplar bort linje, slutpunkt");
                li.remove_line_connection(true);
                li.uppdatera_alla_dellinjers_area();
                break;
              }
            }

            if (li.is_over_start(e.x, e.y) == true && li.get_output_number() == 0 && e.button == 1)
            { System.out.println("över linjes startände");
              aktivitetsflagga[0] = 6;
              aktiv_linje[0] = i;

              if (li.start_attached_to != null)
              { System.out.println("kopplar bort linje, startpunkt");
                li.remove_line_connection(false);
                li.uppdatera_alla_dellinjers_area();
                break;
              }
            }
          }
        }

        // Pressing on a line body (state 8) stores the hit segment's index in li.index, for
        // manipulate_line to use while dragging.
        if (aktivitetsflagga[0] == 0) //kollar om musen över hellinje
        { for (int i = 0; i < line_list.size(); ++i)
          { Linje li = (Linje)line_list.get(i);

            int index = li.is_over_line(e.x, e.y);
            if (index >= 0 && e.button == 1)
            { System.out.println("över hellinje, dellinje nr: " + index);

              aktivitetsflagga[0] = 8;
              li.index = index;
              aktiv_linje[0] = i;
              break;
            }
          }
        }

        // State 1 moves the box mark to the pressed box, unmarking the previous one.
        if(aktivitetsflagga[0] == 1)
        { if (marked_box != null)
          { marked_box.set_unmarked();
            marked_box = null;
          }

          Box box = (Box)box_list.get(aktiv_box[0]);
          box.set_marked();
          marked_box = box;
        }

        // Any other state from 0 to 8 clears the box mark, so a box and a line are never both
        // marked after a press.
        if(aktivitetsflagga[0] >= 0 && aktivitetsflagga[0] <= 8 && aktivitetsflagga[0] != 1 && marked_box != null)
        { marked_box.set_unmarked();
          marked_box = null;
        }

        // States 2 to 8 all act on a line, so that line becomes the marked one, replacing any
        // earlier mark.
        if(aktivitetsflagga[0] >= 2 && aktivitetsflagga[0] <= 8)
        { if (marked_line != null)
          { marked_line.set_unmarked();
            marked_line = null;
          }

          Linje li = (Linje)line_list.get(aktiv_linje[0]);
          li.set_marked();
          marked_line = li;
        }

        if(aktivitetsflagga[0] >= 0 && aktivitetsflagga[0] <= 1 && marked_line != null)
        { marked_line.set_unmarked();
          marked_line = null;
        }
        gc.dispose();
      }

      // Completes the action that mouseDown started. The blocks run in order and each one can
      // reset the state to 0, so a line connected to a contact skips the later attach-to-line
      // block.
      public void mouseUp(MouseEvent e)
      { if (aktivitetsflagga[0] == 1) //resetarlåda
        { aktivitetsflagga[0] = 0;
          aktiv_box[0] = -1;
        }

        // rikt_flagga still 0 means the drag never laid out a segment, so the new line and its
        // output link are removed. Otherwise the line is finished, and the state stays 2 so the
        // next block can join it to an input.
        if (aktivitetsflagga[0] == 2) //hitta input
        { int rf = ((Linje)line_list.get(aktiv_linje[0])).rikt_flagga;
          if (rf != 0)
          { System.out.println("avslutar skapandet av linje");

            Linje linje = (Linje)line_list.get(aktiv_linje[0]);
            linje.skapa_linje1(e.x, e.y, true);
            linje.uppdatera_alla_dellinjers_area();
            linje.merge_same();
          }

          else if (rf == 0)
          { System.out.println("linje skapas aldrig, tar bort den");
            Box box = (Box)box_list.get(aktiv_box[0]);
            Linje linje = (Linje)line_list.get(aktiv_linje[0]);

            linje.set_output_number(0);
            line_list.remove(linje);
            box.remove_out_line(linje);
            box.uppdatera_area();
            aktivitetsflagga[0] = 0;
            aktiv_linje[0] = -1;
            aktiv_box[0] = -1;
          }
        }

        // States 2, 4 and 5 carry a line end. If it is released over a free input of any box, the
        // line is connected there, its end is snapped onto the contact, and the state becomes 0.
        if (aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 4 || aktivitetsflagga [0] == 5) //kollar om uppe i rutorna hela tiden, dvs också om riktig kontakt
        { for(int i = 0; i < box_list.size(); ++i)
          { Box el = (Box)box_list.get(i);

            int input_n = el.is_over_input(e.x, e.y);
            if (input_n > 0 && el.is_in_connected(input_n) == false)
            { System.out.println("kopplar till inkontakt, is_over_input: " + input_n);

              Linje linje = (Linje)line_list.get(aktiv_linje[0]);
              linje.set_input_number(input_n);
              el.add_in_line(linje);
              linje.set_in_element(el);

              linje.set_end_xy(el.get_input_x(input_n), el.get_input_y(input_n));

              el.uppdatera_area();
              // Runs the same set_offset and move pair that a drag uses (see state 1), with the
              // same point for both, after the new line is connected.
              el.set_offset(10, 10);
              el.move(10,10);

              aktivitetsflagga[0] = 0;
              aktiv_linje [0]= -1;
              aktiv_box[0] = -1;
              break;
            }
          }
        }

        // For a line started at an input: if the input under the release point counts as
        // connected, for example the one the line left from, the line is dropped. Otherwise it is
        // finished and reversed, and the state stays 3 so the next block can join its start to an
        // output.
        if (aktivitetsflagga[0] == 3)
        { Box box = (Box)box_list.get(aktiv_box[0]);
          int input_n = box.is_over_input(e.x, e.y);
          if (box.is_in_connected(input_n) == false)
          { System.out.println("avslutar skapandet av linje");

            Linje linje = (Linje)line_list.get(aktiv_linje[0]);
            linje.skapa_linje1(e.x, e.y, true);
            linje.uppdatera_alla_dellinjers_area();
            linje.merge_same();
            linje.reverse_dellinjelista();
          }

          else
          { Linje li = (Linje)line_list.get(aktiv_linje[0]);
            Linje linje = (Linje)line_list.get(aktiv_linje[0]);
            linje.skapa_linje1(e.x, e.y, true);
            li.set_input_number(0);
            line_list.remove(li);
            box = (Box)box_list.get(aktiv_box[0]);
            box.remove_in_line(li);
            box.uppdatera_area();
            aktiv_linje[0] = -1;
            aktiv_box[0] = -1;
            aktivitetsflagga[0] = 0;
          }
        }

        // States 3, 6 and 7 carry a line start. If it is released over a free output, the start is
        // connected and snapped to the contact, and the state becomes 0.
        if (aktivitetsflagga[0] == 7 || aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 3)
        { Linje linje = (Linje)line_list.get(aktiv_linje[0]);

          for (int i = 0; i < box_list.size(); ++i)
          { Box el = (Box)box_list.get(i);

            int output_n = el.is_over_output(e.x, e.y);
            if (output_n > 0 && el.is_out_connected(output_n) == false)
            { System.out.println("ska koppla i output_nr: " + output_n);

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
            }
          }
        }

        // The states still active after the contact checks mean the loose end or start landed on
        // no contact. It may still join the body of another line that is not already connected to
        // it. The state is reset afterwards whether or not a join was made.
        if (aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 7 || aktivitetsflagga[0] == 3 || aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 4 || aktivitetsflagga[0] == 5)
        { Linje li1 = (Linje)line_list.get(aktiv_linje[0]);

          for(int i = 0; i < line_list.size(); ++i)
          { Linje li = (Linje)line_list.get(i);

            if (li.is_over_line(e.x, e.y) >= 0 && li != li1 && li1.are_connected(li1, li) == false) //hoppar över den egna linjen och redan kopplade linjer
            { System.out.println("Fäster på linje om över, over line: " + li.is_over_line(e.x, e.y));

              // States 2, 4 and 5 attach the end. The target first attaches at the pointer, its
              // preview dot is cleared, the hanging line's end joint is removed, and the target
              // attaches again at the hanging line's own end point.
              if(aktivitetsflagga[0] == 2|| aktivitetsflagga[0] == 4 || aktivitetsflagga[0] == 5) //fäster slutet
              { li.attach_line(e.x, e.y, li1, true);
                li.sim_flag = 0;
                li1.remove_line_connection(true);

                li.attach_line(li1.get_end_x(), li1.get_end_y(), li1, true);
                break;
              }

              // The same sequence for the start, used by states 3, 6 and 7.
              if (aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 7 || aktivitetsflagga[0] == 3) //fäster startet
              { li.attach_line(e.x, e.y, li1, false);
                li.sim_flag = 0;
                li1.remove_line_connection(false);

                li.attach_line(li1.get_start_x(), li1.get_start_y(), li1, false);
                break;
              }
            }
          }

          aktiv_linje [0]= -1;
          aktiv_box[0] = -1;
          aktivitetsflagga[0] = 0;
        }

        // Completes the reshape of a line body with the final flag set, then clears the stored
        // segment index and the state.
        if (aktivitetsflagga[0] == 8)
        { Linje li = (Linje)line_list.get(aktiv_linje[0]);
          li.manipulate_line(e.x, e.y, true);
          li.index = -1;
          aktivitetsflagga[0] = 0;
          aktiv_linje [0]= -1;
          aktiv_box[0] = -1;
        }
      }
    });

    // Updates the preview for the current state on every move. Nothing happens while the state is
    // 0 or 9.
    canvas.addMouseMoveListener(new MouseMoveListener()
    { public void mouseMove(MouseEvent e)
      { if (aktivitetsflagga[0] == 1) //flytta rutan
        { Box el = (Box)box_list.get(aktiv_box[0]);

          // connection_snap returning true means the box was positioned by the snap, so the plain
          // move is skipped.
          if (el.connection_snap(e.x, e.y) == false)
          { el.move(e.x, e.y);
          }
        }

        // false marks an unfinished line. mouseUp calls skapa_linje1 with true to finish it.
        if (aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 3) //rita linje
        { Linje linje = (Linje)line_list.get(aktiv_linje[0]);
          linje.skapa_linje1(e.x, e.y, false);
        }

        if(aktivitetsflagga[0] == 4)
        { Linje li = (Linje)line_list.get(aktiv_linje[0]);
          li.move_last_point(e.x, e.y);
        }

        // The box that lost this input is also refreshed, so its contact area is redrawn as the
        // line end moves away.
        if(aktivitetsflagga[0] == 5)
        { Linje li = (Linje)line_list.get(aktiv_linje[0]);
          li.move_last_point(e.x, e.y);

          Box box = (Box)box_list.get(aktiv_box[0]);
          box.uppdatera_area();
        }

        if(aktivitetsflagga[0] == 7)
        { Linje li = (Linje)line_list.get(aktiv_linje[0]);
          li.move_first_point(e.x, e.y);
        }

        if(aktivitetsflagga[0] == 6)
        { Linje li = (Linje)line_list.get(aktiv_linje[0]);
          li.move_first_point(e.x, e.y);
        }

        // While a line start is loose, the first free output under the pointer gets a preview
        // arrow, stored as its contact number in simulate_out_arrow.
        if(aktivitetsflagga[0] == 3 || aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 7)
        { for (int i = 0; i < box_list.size(); ++i)
          { Box el = (Box)box_list.get(i);

            int output_n = el.is_over_output(e.x, e.y);
            if (output_n > 0 && el.is_out_connected(output_n) == false)
            { System.out.println("ritar startpil, is_over_output: " + output_n);

              el.simulate_out_arrow = output_n;
              el.uppdatera_area();
              break;
            }
          }
        }

        // The same preview for a loose line end over a free input, stored in simulate_in_arrow.
        if (aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 4 || aktivitetsflagga[0] == 5)
        { for (int i = 0; i < box_list.size(); ++i)
          { Box el = (Box)box_list.get(i);

            int input_n = el.is_over_input(e.x, e.y);
            if (input_n > 0 && el.is_in_connected(input_n) == false)
            { System.out.println("ritar svans, is_over_input: " + input_n);

              el.simulate_in_arrow = input_n;
              el.uppdatera_area();
              break;
            }
          }
        }

        // Shows a dot at the pointer on the first other, unconnected line under it. sim_flag 1
        // turns the dot on, and mouseUp sets it back to 0 when the line joins.
        if (aktivitetsflagga[0] == 6 || aktivitetsflagga[0] == 7 || aktivitetsflagga [0] == 3 || aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 4 || aktivitetsflagga[0] == 5) //rita pricken
        { Linje li1 = (Linje)line_list.get(aktiv_linje[0]);

          for(int i = 0; i < line_list.size(); ++i)
          { Linje li = (Linje)line_list.get(i);
            if (li.is_over_line(e.x, e.y) >= 0 && li != li1 && li1.are_connected(li1, li) == false) //hoppar över den egna linjen och redan kopplade linjer
            { System.out.println("ritar prick, over line: " + li.is_over_line(e.x, e.y));
              li.sim_flag = 1;
              li.x_now = e.x;
              li.y_now = e.y;
              li.uppdatera_alla_dellinjers_area();
              break;
            }
          }
        }

        if (aktivitetsflagga[0] == 8)
        { Linje li = (Linje)line_list.get(aktiv_linje[0]);
          li.manipulate_line(e.x, e.y, false);
        }
      }
    });

    // A display filter receives key presses from every shell on the display, including subsystem
    // windows. This is why save, open, options and save-as take the active shell as their parent.
    display.addFilter(SWT.KeyDown, new Listener()
    { public void handleEvent(Event e)
      { if (e.keyCode == SWT.F1)
        { info_button_action();
        }
        
        if (e.keyCode == SWT.F5)
        { simulate_button_action();
        }

        if (e.keyCode == SWT.F6) //F6
        { stop_button_action();
        }

        if (e.keyCode == SWT.F7)
        { script_button_action();
        }

        if (e.keyCode == SWT.F8)
        { options_button_action(display.getActiveShell());
        }

        // In a subsystem window, the library targets that subsystem's shell and canvas. If the
        // active shell is neither the main shell nor an open subsystem, no library opens.
        if (e.keyCode == SWT.F9)
        { if(display.getActiveShell() != shell)
          { for (int i = 0; i < sub_systems_list.size(); ++i)
            { Box box = (Box)sub_systems_list.get(i);
              Subsystem ss = (Subsystem)box.function_identity;
              if (display.getActiveShell() ==  ss.ss_shell)
              { library_button_action(ss.ss_shell, ss.ss_canvas);
                break;
              }
            }
          }
          
           else
           { library_button_action(shell, canvas);
           }
        }

        if (e.keyCode == SWT.F4)
        { save_as_button_action(display.getActiveShell());
        }

        // The mask test requires Ctrl held, and keyCode carries the lowercase letter.
        if(((e.stateMask&SWT.CTRL) == SWT.CTRL) && e.keyCode == 's') //CTRL + S
        { save_button_action(display.getActiveShell());
        }

        if(((e.stateMask&SWT.CTRL) == SWT.CTRL) && e.keyCode == 'o') //CTRL + O
        { open_button_action(display.getActiveShell());
        }

        // Deletion is allowed only when the main window and every subsystem are idle (state 0 or
        // 9), so an item is never removed in the middle of a drag.
        boolean del_flag = true;
        if (aktivitetsflagga[0] != 0 && aktivitetsflagga[0] != 9)
        { del_flag = false;
        }

        for (int i = 0; i < sub_systems_list.size(); ++i)
        { Box box = (Box)sub_systems_list.get(i);
          Subsystem ss = (Subsystem)box.function_identity;
          if (ss.aktivitetsflagga[0] != 0 && ss.aktivitetsflagga[0] != 9)
          { del_flag = false;
          }
        }

        // Deletes the marked box, then the marked line. Before each is taken out of its list, its
        // links to boxes and lines are cut.
        if (e.character == SWT.DEL && del_flag == true)
        { if (marked_box != null)
          { marked_box.delete_invisible_attached_lines();
            marked_box.disconnect_all_lines();
            marked_box.function_identity.end_gosim_stop();
            
            // Subsystem boxes (function_type 4) first gather every subsystem nested inside them
            // into temp. Removing them from sub_systems_list only after that loop avoids changing
            // the list while it is being walked by index.
            if (marked_box.function_type == 4) //subsystem
            { LinkedList temp = new LinkedList();
              for (int i = 0; i < sub_systems_list.size(); ++i) //interiört subsystem i annat subsystem
              { Box box = (Box)sub_systems_list.get(i);
                if(marked_box.is_ss_in_me(marked_box, box) > 0)
                { temp.add(box);
                }
              }
              
              for (int i = 0; i < temp.size(); ++i)
              { Box box = (Box)temp.get(i);
                
                for (int j = 0; j < ((Subsystem)box.function_identity).ss_box_list.size(); ++j)
                { Box box_temp_ss = (Box)((Subsystem)box.function_identity).ss_box_list.get(j);
                  box_temp_ss.delete_invisible_attached_lines();
                }
                
                if (((Subsystem)box.function_identity).open_window == true)
                { ((Subsystem)box.function_identity).ss_shell.dispose();
                }
                
                sub_systems_list.remove(box);
              }
              
              if (((Subsystem)marked_box.function_identity).open_window == true)
              { ((Subsystem)marked_box.function_identity).ss_shell.dispose();
              }
              
              sub_systems_list.remove(marked_box);
              // Box menus are rebuilt now that the subsystem list has changed.
              update_all_box_menus();

              for (int i = 0; i < ((Subsystem)marked_box.function_identity).ss_box_list.size(); ++i)
              { Box box = (Box)((Subsystem)marked_box.function_identity).ss_box_list.get(i);
                box.delete_invisible_attached_lines();
              }
            }
            
            // remove returning false means the box lives in a subsystem, so each subsystem's list
            // is tried until one removes it.
            if (box_list.remove(marked_box) == false)
            { for (int i = 0; i < sub_systems_list.size(); ++i)
              { Box box = (Box)sub_systems_list.get(i);
                Subsystem ss = (Subsystem)box.function_identity;
                if (ss.ss_box_list.remove(marked_box) == true)
                { break;
                }
              }
            }

            // Run after removal, so the invisible flags, names and screen area are refreshed
            // without this box.
            marked_box.update_invisible_flags();
            marked_box.update_invisible_names();
            marked_box.uppdatera_area();
            marked_box = null;
          }

          // A line is detached at both ends from other lines and from its boxes, with its contact
          // numbers set to 0. It is then removed from the main list or from the subsystem that
          // holds it.
          if (marked_line != null)
          { marked_line.disconnect_all_lines();   
            if (marked_line.start_attached_to != null)
            { marked_line.remove_line_connection(false);
            }

            if (marked_line.end_attached_to != null)
            { marked_line.remove_line_connection(true);
            }
            
            if (marked_line.in_box != null)
            { marked_line.in_box.remove_in_line(marked_line);
              marked_line.input_number = 0;
            }
            
            if (marked_line.out_box != null)
            { marked_line.out_box.remove_out_line(marked_line);
              marked_line.output_number = 0;
            } 
            
            if (line_list.remove(marked_line) == false)
            { for (int i = 0; i < sub_systems_list.size(); ++i)
              { Box box = (Box)sub_systems_list.get(i);
                Subsystem ss = (Subsystem)box.function_identity;
                if (ss.ss_line_list.remove(marked_line) == true)
                { break;
                }
              }
            }

            marked_line.uppdatera_alla_dellinjers_area();
            marked_line = null;
          }
        }
      }
    });

    // Each paint fills the background, then draws box backgrounds from last to first, box bodies
    // from first to last, then every line, so lines appear above boxes.
    canvas.addPaintListener(new PaintListener()
    {  public void paintControl(PaintEvent e)
       {  if(rgb == null)
          { e.gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
          }

          else
          { set_background(e.gc, rgb);
          }
          e.gc.fillRectangle(0, 0, canvas.getSize().x, canvas.getSize().y);

          for (int i = box_list.size() - 1; i >= 0; --i)
          { Box box = (Box)box_list.get(i);
            // e.gc is valid only during this paint, so it is handed to each box and line every
            // time.
            box.set_GC(e.gc);
            box.draw_background();
          }

          for (int i = 0; i < box_list.size(); ++i)
          { Box box = (Box)box_list.get(i);
            box.draw();
          }

          for (int i = 0; i < line_list.size(); ++i)
          { Linje li = (Linje)line_list.get(i);
            li.set_GC(e.gc);
            li.rita_alla_dellinjer();
          }

          // A line being drawn (state 2 or 3) gets one extra call, rita_dellinje, after every line
          // has been drawn.
          if (aktivitetsflagga[0] == 2 || aktivitetsflagga[0] == 3)
          { Linje li = (Linje)line_list.get(aktiv_linje[0]);
            li.rita_dellinje(li);
          }

          // After a run (state 9), the first paint refreshes invisible names and all areas, then
          // returns the state to 0.
          if (aktivitetsflagga[0] == 9)
          { LinkedList temp = collect_all_boxes();
            for (int i = 0; i < temp.size(); ++i)
            { Box box = (Box)temp.get(i);
              box.update_invisible_names();
            }
            
            update_all_areas(); //initierar uppdatering av areas, exempelvis visa names ibland subsystem
            aktivitetsflagga[0] = 0;
            return;
          }
        }
    });

    shell.addShellListener(new ShellAdapter()
    { public void shellActivated(ShellEvent e)
      { if (library != null)
        { library.target_canvas = canvas;
          library.target_shell = shell;
        }

        for (int i = 0; i < invisible_line_list.size(); ++i)
        { Linje li = (Linje)invisible_line_list.get(i);
          
          li.set_shell_and_canvas(canvas, shell);
        }
      }

      // Closing the main window closes every open subsystem window and the secondary shells, stops
      // any running simulation with its boxes, and then runs end_gosim_stop on every box.
      public void shellClosed(ShellEvent e)
      { for (int i = 0; i < sub_systems_list.size(); ++i) //stänger ner subsystemfönster, om dom är öppna
        { Box box = (Box)sub_systems_list.get(i);
          Subsystem ss = (Subsystem)box.function_identity;

          if (ss.open_window == true)
          { ss.ss_shell.dispose();
          }
        }

        if (info_window != null)
        { info_window.info_shell.dispose();
        }

        if (console_window != null)
        { console_window.console_shell.dispose();
        }

        if (library != null)
        { library.library_shell.dispose();
        }

        if (script != null)
        { script.script_shell.dispose();
        }

        if (process != null) //om en simulering pågår
        { text.append("\nStopping any ongoing simulation process.");
          // destroy also closes Octave's streams, so the run ends as stopped. Octave holds back
          // that plain stop while it starts, so it is killed as well.
          process.destroy();
          process.destroyForcibly();
          
          if (script_sim.sim_box_list != null)
          { for (int i = 0; i < script_sim.sim_box_list.size(); ++i)
            { Box box = (Box)script_sim.sim_box_list.get(i);
              box.function_identity.end_gosim_stop();
            }
          }
        }
        
        run_end_gosim_stop();
      }
    });

    // Opens an 870 by 800 window and runs the standard SWT loop, sleeping whenever no event is
    // waiting. The display is disposed once the shell is gone.
    shell.setSize(870, 800);
    shell.setText("GoSim");

    shell.open();
    while (!shell.isDisposed())
    { if (!display.readAndDispatch())
      { display.sleep();
      }
    }

    display.dispose();
  }

  public static int addition(int i,int j)
  { return i + j;
  }

  /**
   * Asks every box and line to refresh its screen area: main-window items first, then those in
   * open subsystem windows. Items of closed subsystems are skipped.
   */
  public static void update_all_areas()
  { for (int i = 0; i < box_list.size(); ++i) //alla rutor
    { Box box = (Box)box_list.get(i);
      box.uppdatera_area();
    }

    for (int i = 0; i < sub_systems_list.size(); ++i) //alla rutor i alla öppna subsystem
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;

      if (ss.open_window == true)
      { for (int j = 0; j < ss.ss_box_list.size(); ++j)
        { Box box1 = (Box)ss.ss_box_list.get(j);
          box1.uppdatera_area();
        }
      }
    }

    for (int i = 0; i < line_list.size(); ++i) //alla linjer
    { Linje li = (Linje)line_list.get(i);
      li.uppdatera_alla_dellinjers_area();
    }

    for (int i = 0; i < sub_systems_list.size(); ++i) //alla linjer i alla öppna subsystem
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;

      if (ss.open_window == true)
      { for (int j = 0; j < ss.ss_line_list.size(); ++j)
        { Linje li = (Linje)ss.ss_line_list.get(j);
          li.uppdatera_alla_dellinjers_area();
        }
      }
    }
  }
  
  /**
   * update flushes pending paints on each item's canvas. It covers the same items as
   * update_all_areas, and the loop at the end then waits for the canvas to draw.
   */
  public static void force_update_all_areas()
  { for (int i = 0; i < box_list.size(); ++i) //alla rutor
    { Box box = (Box)box_list.get(i);
      box.canvas.update();
    }

    for (int i = 0; i < sub_systems_list.size(); ++i) //alla rutor i alla öppna subsystem
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;

      if (ss.open_window == true)
      { for (int j = 0; j < ss.ss_box_list.size(); ++j)
        { Box box1 = (Box)ss.ss_box_list.get(j);
          box1.canvas.update();
        }
      }
    }

    for (int i = 0; i < line_list.size(); ++i) //alla linjer
    { Linje li = (Linje)line_list.get(i);
      li.canvas.update();
    }

    for (int i = 0; i < sub_systems_list.size(); ++i) //alla linjer i alla öppna subsystem
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;

      if (ss.open_window == true)
      { for (int j = 0; j < ss.ss_line_list.size(); ++j)
        { Linje li = (Linje)ss.ss_line_list.get(j);
          li.canvas.update();
        }
      }
    }

    // With SWT on GTK 3 update only asks for a paint at the next frame, so events are run here until
    // the canvas has drawn the names (which clears the flag), before the caller sets state 9.
    while (display.readAndDispatch() || !box_list.isEmpty() && ((Box)box_list.getFirst()).draw_script_name_flag == 1 && !shell.getMinimized() && display.sleep()) {}
  }

  /**
   * redraw only schedules a paint of the main canvas and of each open subsystem canvas. The paint
   * listeners do the drawing later.
   */
  public static void update_all_canvases()
  { canvas.redraw();

    for (int i = 0; i < sub_systems_list.size(); ++i) //alla öppna subsystemfönster
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;

      if (ss.open_window == true)
      { ss.ss_canvas.redraw();
      }
    }
  }

  /**
   * Rebuilds every line-to-line joint, in the main window and in every subsystem. All pairs are
   * recorded before any joint is touched, then all are removed, then re-attached at the current
   * start or end point of the hanging line. The Boolean is true for an end joint and false for a
   * start joint.
   */
  public static void update_line_connections() //uppdatera linjekopplingar
  { LinkedList list = new LinkedList();
    // Every pair of lines is compared, so a line joined at both its start and its end adds two
    // records.
    LinkedList all_lines = collect_all_lines(); // every line, not only the main window's
    for (int i = 0; i < all_lines.size(); ++i)
    { Linje li = (Linje)all_lines.get(i);

      for (int ii = 0; ii < all_lines.size(); ++ii)
      { Linje li1 = (Linje)all_lines.get(ii);
        if (li.start_attached_to == li1)
        { Object[] array = {li, li1, new Boolean(false)};
          list.add(array);
        }

        if (li.end_attached_to == li1)
        { System.out.println("efter, li.end_attached_to_line: " + li.end_attached_to_line);
          Object[] array = {li, li1, new Boolean(true)};
          list.add(array);
        }
      }
    }

    // Each hanging line's joint is removed before any is rebuilt, so a rebuilt joint cannot be
    // removed by a later record in the list.
    for(int i = 0; i < list.size(); ++i)
    { Object[] array = (Object[])list.get(i);
      Linje li = (Linje)array[0];
      boolean b = (Boolean)array[2];
      li.remove_line_connection(b);
    }

    for(int i = 0; i < list.size(); ++i)
    { Object[] array = (Object[])list.get(i);
      Linje li = (Linje)array[0];
      Linje li1 = (Linje)array[1];
      boolean b = (Boolean)array[2];

      // The target line re-attaches at the hanging line's current start or end, so a joint follows
      // a line that has moved.
      if (b == false)
      { li1.attach_line(li.get_start_x(), li.get_start_y(), li, false);
      }

      else
      { li1.attach_line(li.get_end_x(), li.get_end_y(), li, true);
      }
    }
  }

  /**
   * Sets a colour made from rgb as the background of gc. The GC keeps the colour's value, so the
   * Color is freed once it is set, instead of one more being left for every paint.
   */
  public static void set_background(GC gc, RGB rgb)
  { Color color = new Color(display, rgb);
    gc.setBackground(color);
    color.dispose();
  }

  /**
   * Clears both selections, so no DEL or marking state carries over into a dialog or a new window.
   */
  public static void unmark_all()
  { if (marked_line != null)
    { marked_line.set_unmarked();
      marked_line = null;
    }

    if  (marked_box != null)
    { marked_box.set_unmarked();
      marked_box = null;
    }
  }

  /**
   * Rebuilds the menu of each box in the main window and in open subsystem windows.
   */
  public static void update_all_box_menus()
  { for (int i = 0; i < box_list.size(); ++i) //alla rutor
    { Box box = (Box)box_list.get(i);
      box.create_menu();
    }

    for (int i = 0; i < sub_systems_list.size(); ++i) //alla rutor i alla öppna subsystem
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;

      if (ss.open_window == true)
      { for (int j = 0; j < ss.ss_box_list.size(); ++j)
        { box = (Box)ss.ss_box_list.get(j);
          box.create_menu();
        }
      }
    }
  }

  /**
   * Gives every subsystem the same ss_count. Needs at least one entry, because get(0) throws on an
   * empty list. One entry sets the count to 1. Otherwise the first entry's count is raised by one
   * and copied to all: with counts 3 and 3 and a third subsystem added, every entry ends at 4.
   */
  public static void update_ss_count()
  { Subsystem ss_first = null;
    if (sub_systems_list.size() == 1)
    { ss_first = (Subsystem)((Box)sub_systems_list.get(0)).function_identity;
      ss_first.ss_count = 1;
      System.out.println("första");
    }

    else
    { ss_first = (Subsystem)((Box)sub_systems_list.get(0)).function_identity;
      ++ss_first.ss_count;
      for (int i = 0; i < sub_systems_list.size(); ++i)
      { Subsystem ss_1 = (Subsystem)((Box)sub_systems_list.get(i)).function_identity;
        ss_1.ss_count = ss_first.ss_count;
      }
    }
  }

  /**
   * Gathers every line in the order: subsystem lines (of open and closed subsystems alike), then
   * main-window lines, then invisible lines.
   */
  public static LinkedList collect_all_lines()
  { LinkedList temp = new LinkedList();
    for (int i = 0; i < sub_systems_list.size(); ++i)
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;

      for (int j = 0; j < ss.ss_line_list.size(); ++j)
      { Linje li = (Linje)ss.ss_line_list.get(j);
        temp.add(li);
      }
    }
    
    for (int i = 0; i < line_list.size(); ++i)
    { Linje li = (Linje)line_list.get(i);

      temp.add(li);
    }
    
    for (int i = 0; i < invisible_line_list.size(); ++i)
    { Linje li = (Linje)invisible_line_list.get(i);

      temp.add(li);
    }
    
    return temp;
  }
  
  /**
   * Gathers subsystem boxes first, then main-window boxes. Closed subsystems are included, so a
   * script or simulation sees the whole model.
   */
  public static LinkedList collect_all_boxes()
  { LinkedList temp = new LinkedList();
    for (int i = 0; i < sub_systems_list.size(); ++i)
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;

      for (int j = 0; j < ss.ss_box_list.size(); ++j)
      { Box box1 = (Box)ss.ss_box_list.get(j);
        temp.add(box1);
      }
    }

    for (int i = 0; i < box_list.size(); ++i)
    { Box box = (Box)box_list.get(i);

      temp.add(box);
    }
    
    return temp;
  }
  
  public static void save_as_button_action(Shell sh_in) //klass metod för att spara
  { GoSim.unmark_all();
    Program program = new Program(display, sh_in);
    program.save_as_open_GUI(true); //true=save
  }

  /**
   * With no file chosen yet ("empty"), Save opens the dialog. Otherwise it writes straight to the
   * current path.
   */
  public static void save_button_action(Shell sh_in) //klass metod för att spara
  { GoSim.unmark_all();
    Program program = new Program(display, sh_in);
    if(file_path_name == "empty")
    { program.save_as_open_GUI(true); //true=save
    }
    else
    { program.save_as(file_path_name);
    }
  }

  /**
   * Opening is refused while process is set, so the model cannot be replaced during a run.
   */
  public static void open_button_action(Shell sh_in) //klass metod för att öppna
  { if (process == null)
    { GoSim.unmark_all();
      Program program = new Program(display, sh_in);
      program.save_as_open_GUI(false); //false=open
    }
    
    else
    { text.append("\nCan not open file during simulation.");
    }
  }

  /**
   * Any open info window is disposed first, so only one exists.
   */
  public static void info_button_action()
  { GoSim.unmark_all();
    
    if (info_window != null)
    { info_window.info_shell.dispose();
    }

    info_window = new Program(display, shell);
    info_window.show_info_text();
  }

  /**
   * Clears any half-finished edit in the main window and open subsystems before a run. It starts a
   * simulation only when none is running. In either case it then flushes paints and sets state 9,
   * so names are refreshed on the next paint or press.
   */
  public static void simulate_button_action()
  { aktivitetsflagga[0] = 0;//avmarkera allt
    for (int i = 0; i < sub_systems_list.size(); ++i) //nollställer flaggan i alla öppna subsystem
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;
      if(ss.open_window == true)
      { ss.aktivitetsflagga[0] = 0;
      }
    }
    
    // A new Script over all boxes and lines is kept in script_sim, which window close later uses
    // to stop the simulated boxes.
    if(process == null)
    { script_sim = new Script(collect_all_boxes(), collect_all_lines(), display, shell);
      script_sim.simulate();
    }
    
    else
    { text.append("\nSimulation already running, please stop before running again.");
    }
    
    force_update_all_areas(); //initierar uppdatering av areas, exempelvis visa names ibland subsystem
    aktivitetsflagga[0] = 9;
    for (int i = 0; i < sub_systems_list.size(); ++i)
    { Box box = (Box)sub_systems_list.get(i);
      Subsystem ss = (Subsystem)box.function_identity;
      
      if(ss.open_window == true)
      { ss.aktivitetsflagga[0] = 9;
      }
    }
  }

  /**
   * process still holds the destroyed object at the end of this method. So "Simulation is
   * stopped." is printed only when no simulation was running at the call.
   */
  public static void stop_button_action()
  { if (process != null)
    { text.append("\nStopping any ongoing simulation process.");
      // destroy also closes Octave's streams, so the run ends as stopped. Octave holds back that
      // plain stop while it starts, so it is killed as well.
      process.destroy();
      process.destroyForcibly();
    }
    
    if(process == null)
    { text.append("\nSimulation is stopped.");
    }
  }

  /**
   * Like simulate, this clears the edit states and refuses to run during a simulation. The
   * generated script text is appended to the message area. The script window is built only after
   * the names have been flushed and state 9 set.
   */
  public static void script_button_action()
  { if (process == null)
    { aktivitetsflagga[0] = 0;//avmarkera allt
      for (int i = 0; i < sub_systems_list.size(); ++i) //nollställer flaggan i alla öppna subsystem
      { Box box = (Box)sub_systems_list.get(i);
        Subsystem ss = (Subsystem)box.function_identity;

        if(ss.open_window == true)
        { ss.aktivitetsflagga[0] = 0;
        }
      }
      GoSim.unmark_all();
      
      if (script != null)
      { script.script_shell.dispose();
      }
      
      script = new Script(collect_all_boxes(), collect_all_lines(), display, shell);
      text.append(script.create_script());
      force_update_all_areas(); //initierar uppdatering av areas, exempelvis visa names ibland subsystem
      aktivitetsflagga[0] = 9;
      for (int i = 0; i < sub_systems_list.size(); ++i)
      { Box box = (Box)sub_systems_list.get(i);
        Subsystem ss = (Subsystem)box.function_identity;

        if(ss.open_window == true)
        { ss.aktivitetsflagga[0] = 9;
        }
      }
      script.create_script_GUI();
    }
    
    else
    { text.append("\nScript can not be created during simulation.");
    }
  }

  /**
   * The options dialog is parented on the given shell, which is the active shell when opened with
   * F8.
   */
  public static void options_button_action(Shell sh_in)
  { GoSim.unmark_all();
    Program program = new Program(display, sh_in);
    program.options();
  }

  /**
   * Replaces any open library with a new one whose blocks go to the given shell and canvas.
   */
  public static void library_button_action(Shell sh_in, Canvas can_in)
  { GoSim.unmark_all();
    
    if (library != null)
    { library.library_shell.dispose();
    }
    
    library = new Library (sh_in, display, can_in);
    library.create_library();
  }
  
  /**
   * Calls end_gosim_stop on every box, including boxes inside subsystems.
   */
  public static void run_end_gosim_stop()
  { LinkedList temp = collect_all_boxes();
    for (int i = 0; i < temp.size(); i++)
    { Box box = (Box)temp.get(i);
      
      box.function_identity.end_gosim_stop();
    }
  }
}
