import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Test helper: each test class runs one GoSim, started as the README starts it (GoSim.main) on a
 * thread of its own, and drives it through its own widgets and listeners from the test thread.
 * GoSim keeps its state in static fields, so Surefire gives every class a JVM of its own.
 */
public abstract class GoSimTest {
	static Thread ui_thread;
	static Throwable ui_error;
	static final long wait_ms = 120000;

	@BeforeClass
	public static void start_gosim() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		ui_thread = new Thread(() -> {
			try {
				GoSim.display.asyncExec(started::countDown);
				GoSim.main(new String[0]);
			}
			catch (Throwable t) {
				ui_error = t;
				started.countDown();
			}
		});
		ui_thread.start();
		started.await();
	}

	@AfterClass
	public static void close_gosim() throws Throwable {
		if (!GoSim.shell.isDisposed()) {
			GoSim.display.asyncExec(() -> GoSim.shell.close());
		}
		ui_thread.join(wait_ms);
		if (ui_error != null) throw ui_error;
	}

	/** File > New before each test, so every test starts from an empty diagram. */
	@Before
	public void new_diagram() {
		wait_for(() -> GoSim.process == null);
		menu_item("New");
		ui(() -> GoSim.text.setText(""));
	}

	static <T> T ui(Callable<T> c) {
		Object[] result = new Object[1];
		Throwable[] error = new Throwable[1];
		GoSim.display.syncExec(() -> {
			try { result[0] = c.call(); }
			catch (Throwable t) { error[0] = t; }
		});
		if (error[0] != null) throw new AssertionError(error[0]);
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	static void ui(Runnable r) {
		ui(() -> { r.run(); return null; });
	}

	/** Waits, without a fixed time in the check, for what the program shows to come true. */
	static void wait_for(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + wait_ms;
		while (!ui(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) fail("waited in vain");
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	static String console() {
		return ui(() -> GoSim.text.getText());
	}

	static void menu_item(String text) {
		ui(() -> {
			for (MenuItem top : GoSim.shell.getMenuBar().getItems())
				for (MenuItem item : top.getMenu().getItems())
					if (item.getText().equals(text)) item.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Presses a toolbar item by its first line, e.g. "Simulate". A dialog it opens runs its own loop, so it is posted. */
	static void tool(String word) {
		GoSim.display.asyncExec(() -> {
			for (ToolItem item : GoSim.bar.getItems())
				if (item.getText().split("\n")[0].trim().equals(word)) item.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Presses Simulate and waits for the run to end; returns the console text. */
	static String simulate() {
		tool("Simulate");
		wait_for(() -> GoSim.text.getText().contains("Simulation process finished."));
		return console();
	}

	/** Opens a dialog through opener (posted, since dialogs run their own loop) and returns its shell. */
	static Shell dialog(Runnable opener) {
		List<Shell> before = Arrays.asList(ui(() -> GoSim.display.getShells()));
		GoSim.display.asyncExec(opener);
		Shell[] found = new Shell[1];
		wait_for(() -> {
			for (Shell s : GoSim.display.getShells())
				if (!before.contains(s) && !s.isDisposed() && s.isVisible()) { found[0] = s; return true; }
			return false;
		});
		return found[0];
	}

	/** Fills the dialog's editable text fields in order (null leaves one as it is). */
	static void set_texts(Shell s, String... texts) {
		ui(() -> {
			int i = 0;
			for (Control c : all_children(s))
				if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0 && i < texts.length) {
					if (texts[i] != null) ((Text) c).setText(texts[i]);
					i++;
				}
		});
	}

	/** Presses the button of the dialog that carries this text (check boxes are set to checked). */
	static void press(Shell s, String text) {
		ui(() -> {
			for (Control c : all_children(s))
				if (c instanceof Button && ((Button) c).getText().equals(text)) {
					Button b = (Button) c;
					if ((b.getStyle() & SWT.CHECK) != 0) b.setSelection(!b.getSelection());
					b.notifyListeners(SWT.Selection, new Event());
					return;
				}
			fail("no button " + text);
		});
	}

	static List<Control> all_children(Control c) {
		List<Control> list = new ArrayList<>();
		list.add(c);
		if (c instanceof org.eclipse.swt.widgets.Composite)
			for (Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren()) list.addAll(all_children(child));
		return list;
	}

	/** Opens the Library (F9's action) on the main window, once. */
	static void open_library() {
		if (ui(() -> GoSim.library == null)) {
			dialog(() -> GoSim.library_button_action(GoSim.shell, GoSim.canvas));
		}
		ui(() -> {
			Tree tree = (Tree) GoSim.library.library_shell.getChildren()[0];
			tree.setSelection(tree.getItem(0));
			tree.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Clicks the block of this class in the Library; every block when name is null. */
	static void click_in_library(String name) {
		ui(() -> {
			boolean hit = false;
			for (Object o : GoSim.library.active_block_list) {
				FunctionIdentity fi = (FunctionIdentity) o;
				if (name == null || fi.getClass().getName().equals(name)) {
					mouse((Canvas) GoSim.library.library_shell.getChildren()[1], SWT.MouseDown, fi.get_box().x_start + 5, fi.get_box().y_start + 5);
					hit = true;
				}
			}
			assertTrue("no block " + name, hit);
		});
	}

	/**
	 * Places a block as the Library does (a click on it there puts a copy at (50, 50) in the target
	 * window), then drags it on the canvas to (x, y).
	 */
	static Box place(String class_name, int x, int y) {
		open_library();
		assertTrue("the Library targets the main window", ui(() -> GoSim.library.target_shell == GoSim.shell));
		click_in_library(class_name);
		Box box = ui(() -> (Box) GoSim.box_list.getFirst());
		drag(GoSim.canvas, 55, 55, x + 5, y + 5);
		return box;
	}

	/** Mouse down at the first point, moves through the others, up at the last, on this canvas. */
	static void drag(Canvas c, int... xy) {
		ui(() -> {
			mouse(c, SWT.MouseDown, xy[0], xy[1]);
			for (int i = 2; i < xy.length; i += 2) mouse(c, SWT.MouseMove, xy[i], xy[i + 1]);
			mouse(c, SWT.MouseUp, xy[xy.length - 2], xy[xy.length - 1]);
		});
	}

	/** Draws a line on this canvas, whose lines are in list, from output out of from to input in of to. */
	static Linje line(Canvas c, LinkedList list, Box from, int out, Box to, int in) {
		int x0 = from.x_end + 3, y0 = from.get_output_y(out), x1 = to.x_start - 3, y1 = to.get_input_y(in);
		drag(c, x0, y0, (x0 + x1) / 2, y0, (x0 + x1) / 2, y1, x1, y1);
		return ui(() -> (Linje) list.getLast());
	}

	/** Draws a line on the main canvas from output out of from to input in of to. */
	static Linje connect(Box from, int out, Box to, int in) {
		return line(GoSim.canvas, GoSim.line_list, from, out, to, in);
	}

	/**
	 * Draws a line from a free input of to back to the point (x, y) on an existing line, as the
	 * mouse draws a branch: left of the input, down below the block, across, and up to the line.
	 */
	static Linje branch(Box to, int in, int x, int y) {
		int x0 = to.x_start - 3, y0 = to.get_input_y(in), below = to.y_end + 60;
		drag(GoSim.canvas, x0, y0, x0 - 20, y0, x0 - 20, below, x, below, x, y);
		return ui(() -> (Linje) GoSim.line_list.getLast());
	}

	/** The item of the box menu (Box.create_menu) with this text; a path walks into submenus. */
	static MenuItem box_item(Box box, String... path) {
		return ui(() -> {
			Menu menu = box.menu;
			MenuItem found = null;
			for (String text : path) {
				found = null;
				for (MenuItem item : menu.getItems()) if (item.getText().equals(text)) found = item;
				assertNotNull("no menu item " + text, found);
				menu = found.getMenu();
			}
			return found;
		});
	}

	static void select(MenuItem item) {
		ui(() -> item.notifyListeners(SWT.Selection, new Event()));
	}

	static void mouse(Control control, int type, int x, int y) {
		Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = type == SWT.MouseMove ? 0 : 1;
		e.count = type == SWT.MouseDoubleClick ? 2 : 1;
		control.notifyListeners(type, e);
	}

	/** Opens the block's options dialog through Options in its menu (a Scope's double click opens its plot). */
	static Shell menu_options(Box box) {
		return dialog(() -> select(box_item(box, "Options")));
	}

	/** Enters texts in the block's options dialog and presses Ok. */
	static void set_options(Box box, String... texts) {
		Shell s = menu_options(box);
		set_texts(s, texts);
		press(s, "Ok");
	}

	/**
	 * Enters texts in the block's options dialog and leaves it by the button leave (by its title
	 * bar when null), then reopens the dialog and presses Ok without typing.
	 */
	static void leave_then_ok(Box box, String leave, String... texts) {
		Shell s = menu_options(box);
		set_texts(s, texts);
		if (leave == null) ui(() -> s.close());
		else press(s, leave);
		press(menu_options(box), "Ok");
	}

	/** Places a block and enters texts in its options dialog. */
	static Box place_with(String class_name, int x, int y, String... texts) {
		Box box = place(class_name, x, y);
		set_options(box, texts);
		return box;
	}

	/** The lines a ToConsole titled title shows in the console, each as {time, value elements...}. */
	static List<double[]> shown(String console, String title) {
		List<double[]> list = new ArrayList<>();
		Matcher m = Pattern.compile("(?m)^" + Pattern.quote(title) + ": (.*?) +time: (\\S+) seconds\\.$").matcher(console);
		while (m.find()) {
			String[] values = m.group(1).trim().split("\\s+");
			double[] line = new double[values.length + 1];
			line[0] = Double.parseDouble(m.group(2));
			for (int i = 0; i < values.length; i++) line[i + 1] = Double.parseDouble(values[i]);
			list.add(line);
		}
		return list;
	}

	/** The value elements of the last line a ToConsole titled "ToConsole" shows after a run. */
	static double[] last_value() {
		List<double[]> list = shown(simulate(), "ToConsole");
		double[] last = list.get(list.size() - 1);
		return Arrays.copyOfRange(last, 1, last.length);
	}

	/** Opens the block's options dialog by a double click, as the user does. */
	static Shell options(Box box) {
		return dialog(() -> mouse(GoSim.canvas, SWT.MouseDoubleClick, box.x_start + 5, box.y_start + 5));
	}

	/** Sets the simulation options through the Options dialog: sample time, stop time. */
	static void set_times(String sample_time, String stop_time) {
		set_options(false, false, sample_time, stop_time);
	}

	/** Sets the Options dialog: the check boxes start unchecked after File > New. */
	static void set_options(boolean while_loop, boolean real_time, String sample_time, String stop_time) {
		Shell s = dialog(() -> GoSim.options_button_action(GoSim.shell));
		set_texts(s, sample_time, stop_time);
		if (while_loop) press(s, "While loop (slow, allows inf)");
		if (real_time) press(s, "Real time");
		press(s, "Ok");
	}

	/** Places a ToConsole at (x, y) that shows output out of from every ts seconds under the name title. */
	static Box to_console(Box from, int out, String title, String ts, int x, int y) {
		Box box = place_with("ToConsole", x, y, ts);
		Shell s = dialog(box::set_name_GUI);
		set_texts(s, title);
		press(s, "Ok");
		connect(from, out, box, 1);
		return box;
	}

	/** Presses Script (F7's action) and returns the text its window shows, then closes the window. */
	static String script_window() {
		Shell s = dialog(() -> tool("Script"));
		return ui(() -> {
			assertEquals("GoSim Script", s.getText());
			String text = null;
			for (Control c : all_children(s))
				if (c instanceof Text) text = ((Text) c).getText();
			s.close();
			return text;
		});
	}
}
