import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Before;
import org.junit.Test;

/** Subsystems, their windows and the blocks and invisible lines between them; Save and Open. */
public class SubsystemTest extends GoSimTest {

	/** The main window comes active again, as a click on it does, so the Library targets it. */
	@Before
	public void main_window_active() {
		ui(() -> GoSim.shell.notifyListeners(SWT.Activate, new Event()));
	}

	/** Opens the subsystem's window by a double click on its block. */
	static Subsystem open(Box ss_box) {
		dialog(() -> mouse(GoSim.canvas, SWT.MouseDoubleClick, ss_box.x_start + 5, ss_box.y_start + 5));
		return (Subsystem) ss_box.function_identity;
	}

	/** Presses the Library item of the subsystem window's toolbar, so the Library targets it. */
	static void library_in(Subsystem ss) {
		ToolItem library = ui(() -> ((ToolBar) ss.ss_shell.getChildren()[0]).getItem(7));
		assertEquals("Library", ui(() -> library.getText()).split("\n")[0]);
		dialog(() -> library.notifyListeners(SWT.Selection, new Event()));
		open_library();
	}

	/** Places a block in the open subsystem window (the Library must target it) and drags it to (x, y). */
	static Box place_in(Subsystem ss, String class_name, int x, int y) {
		click_in_library(class_name);
		Box box = ui(() -> (Box) ss.ss_box_list.getFirst());
		drag(ss.ss_canvas, 55, 55, x + 5, y + 5);
		return box;
	}

	@Test
	public void window_size_options_and_library_in_the_window() {
		Box s = place("Subsystem", 200, 200);
		assertEquals("Subsystem1", s.title);
		Subsystem ss = open(s);
		assertEquals("Subsystem:   Subsystem1", ui(() -> ss.ss_shell.getText()));

		set_options(s, "80", "30");
		assertEquals(80, s.height);
		assertEquals(45, s.width);
		// a height left by Cancel is not taken by a later Ok
		leave_then_ok(s, "Cancel", "120");
		assertEquals(80, s.height);

		library_in(ss);
		int n = ui(() -> GoSim.library.active_block_list.size());
		click_in_library(null);
		assertEquals(n, (int) ui(() -> ss.ss_box_list.size()));
		assertEquals(1, (int) ui(() -> GoSim.box_list.size()));
	}

	/**
	 * Constant 7 -> SignalThrough A (lines out invisible) -> SignalThrough B, sent into Subsystem1,
	 * where B -> ToConsole (B's lines out invisible), the ToConsole then sent to the main work space.
	 */
	static Subsystem across() {
		set_times("0.1", "1");
		Box c = place("Constant", 50, 100);
		Box a = place("SignalThrough", 150, 100);
		Box b = place("SignalThrough", 250, 100);
		Box s = place("Subsystem", 150, 250);
		set_options(c, "7");
		connect(c, 1, a, 1);
		connect(a, 1, b, 1);
		select(box_item(a, "Set lines out invisible"));
		assertEquals(1, GoSim.invisible_line_list.size());
		select(box_item(c, "Send to subsystem", "Subsystem1"));
		assertTrue(console().contains("Error: Only blocks which are unconnected and/or with invisible lines can be moved"));
		select(box_item(b, "Send to subsystem", "Subsystem1"));
		Subsystem ss = open(s);
		assertTrue(ss.ss_box_list.contains(b) && !GoSim.box_list.contains(b));

		library_in(ss);
		Box t = place_in(ss, "ToConsole", 250, 100);
		line(ss.ss_canvas, ss.ss_line_list, b, 1, t, 1);
		select(box_item(b, "Set lines out invisible"));
		select(box_item(t, "Send to main work space"));
		assertTrue(GoSim.box_list.contains(t) && ss.ss_line_list.isEmpty());
		assertEquals(2, GoSim.invisible_line_list.size());
		return ss;
	}

	@Test
	public void blocks_sent_in_and_out_simulate_across_the_subsystem() {
		across();
		assertEquals(7.0, last_value()[0], 1e-9);
	}

	@Test
	public void saved_diagram_opens_and_simulates_the_same_and_open_waits_for_a_simulation() throws Exception {
		across();
		File file = File.createTempFile("across", ".gsm");
		file.deleteOnExit();
		ui(() -> new Program(GoSim.display, GoSim.shell).save_as(file.getPath()));
		assertTrue(console().contains("Saved file: " + file.getPath()));
		ui(() -> GoSim.text.setText(""));
		// Save saves again under the name it has
		tool("Save");
		wait_for(() -> GoSim.text.getText().contains("Saved file: " + file.getPath()));
		menu_item("New");
		assertEquals(0, GoSim.invisible_line_list.size());
		ui(() -> new Program(GoSim.display, GoSim.shell).open(file.getPath()));
		assertTrue(console().contains("Opened file: " + file.getPath()));
		assertEquals(2, GoSim.invisible_line_list.size());
		assertEquals(1, ((Subsystem) ((Box) GoSim.sub_systems_list.getFirst()).function_identity).ss_box_list.size());
		assertEquals(7.0, last_value()[0], 1e-9);

		// a run in real time lasts long enough to press Open during it
		set_options(false, true, "0.1", "1000");
		ui(() -> GoSim.text.setText(""));
		tool("Simulate");
		wait_for(() -> GoSim.process != null);
		tool("Open");
		wait_for(() -> GoSim.text.getText().contains("Can not open file during simulation."));
		tool("Stop");
		wait_for(() -> GoSim.process == null);
	}

	@Test
	public void in_a_subsystem_window_a_branch_follows_a_reshaped_segment() {
		Subsystem ss = open(place("Subsystem", 200, 200));
		library_in(ss);
		Box c = place_in(ss, "Constant", 100, 100);
		Box t = place_in(ss, "ToConsole", 300, 200);
		Box t2 = place_in(ss, "ToConsole", 300, 300);
		int x0 = c.x_end + 3, y0 = c.get_output_y(1), x1 = t.x_start - 3, y1 = t.get_input_y(1);
		drag(ss.ss_canvas, x0, y0, 200, y0, 230, y0 + 40, 200, y1, x1, y1);
		Linje li = (Linje) ss.ss_line_list.getLast();
		// a branch from the second ToConsole hangs on the last part line
		drag(ss.ss_canvas, t2.x_start - 3, t2.get_input_y(1), t2.x_start - 43, t2.get_input_y(1), 250, 280, 250, y1);
		Linje branch = (Linje) ss.ss_line_list.getLast();
		assertTrue(branch.start_attached_to == li);
		// reshaping the first part line puts new part lines in front, then the last one is moved
		drag(ss.ss_canvas, 175, y0, 175, y0 + 10, 175, y0 + 20);
		drag(ss.ss_canvas, 230, y1, 230, y1 + 10, 230, y1 + 30);
		assertTrue(ui(() -> li.is_over_line(branch.get_start_x(), branch.get_start_y())) >= 0);
	}
}
