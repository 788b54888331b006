import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The editor's own jobs: File menu, Info, Library, canvas mouse work, DEL and the box menu. */
public class EditorTest extends GoSimTest {

	/** Presses the key on the canvas; the program's display filter takes it. */
	static void key(Control c, int key_code, char character) {
		ui(() -> {
			Event e = new Event();
			e.keyCode = key_code;
			e.character = character;
			c.notifyListeners(SWT.KeyDown, e);
		});
	}

	/** Opens a File menu item whose window runs its own loop. */
	static Shell file_window(String text) {
		return dialog(() -> {
			for (MenuItem item : GoSim.shell.getMenuBar().getItem(0).getMenu().getItems())
				if (item.getText().equals(text)) item.notifyListeners(SWT.Selection, new Event());
		});
	}

	@Test
	public void file_menu_new_console_window_clear_and_info() {
		place("Constant", 100, 100);
		set_times("0.1", "5");
		ui(() -> GoSim.text.append("\nbefore"));
		Shell console = file_window("Show console window");
		assertTrue(ui(() -> GoSim.console_window.console_text.getText()).contains("before"));
		assertFalse(ui(() -> GoSim.console_window.console_text.getFont().isDisposed()));

		menu_item("New");
		assertEquals(0, (int) ui(() -> GoSim.box_list.size()));
		assertEquals("10", GoSim.stop_time);
		assertEquals("0.01", GoSim.sample_time);
		assertTrue(ui(() -> GoSim.console_window.console_text.getText()).endsWith("Everything is deleted."));

		menu_item("Clear console");
		assertEquals("", console());
		assertEquals("", ui(() -> GoSim.console_window.console_text.getText()));
		ui(() -> console.close());

		Shell info = dialog(() -> key(GoSim.canvas, SWT.F1, (char) 0));
		assertEquals("GoSim Info", ui(() -> info.getText()));
		assertFalse(ui(() -> info.getChildren()[0].getFont().isDisposed()));
		ui(() -> info.close());
		wait_for(() -> GoSim.info_window == null);
	}

	@Test
	public void library_places_each_block_in_the_main_window() {
		open_library();
		assertFalse(ui(() -> GoSim.library.library_shell.getChildren()[0].getFont().isDisposed()));
		int n = ui(() -> GoSim.library.active_block_list.size());
		for (int i = 0; i < n; i++) {
			final int k = i;
			String name = ui(() -> GoSim.library.active_block_list.get(k).getClass().getName());
			click_in_library(name);
			assertEquals(i + 1, (int) ui(() -> GoSim.box_list.size()));
			assertEquals(name, ui(() -> ((Box) GoSim.box_list.getFirst()).function_identity.getClass().getName()));
		}
	}

	@Test
	public void canvas_draws_moves_and_reshapes_lines() {
		Box c = place("Constant", 100, 100);
		Box t = place("ToConsole", 300, 200);
		Linje li = connect(c, 1, t, 1);
		assertTrue(li.out_box == c && li.in_box == t);

		drag(GoSim.canvas, t.x_start + 5, t.y_start + 5, t.x_start + 55, t.y_start + 5);
		assertEquals(350, t.x_start);
		assertEquals(t.get_input_x(1), li.get_end_x());

		Linje mid = (Linje) li.dellinjelista.get(1);
		int x = mid.x_start, y = (mid.y_start + mid.y_end) / 2;
		drag(GoSim.canvas, x, y, x + 20, y, x + 30, y);
		assertEquals(x + 30, ((Linje) li.dellinjelista.get(1)).x_start);

		Box c2 = place("Constant", 100, 300);
		Box t2 = place("ToConsole", 300, 300);
		int x0 = t2.x_start - 3, y0 = t2.get_input_y(1);
		drag(GoSim.canvas, x0, y0, x0 - 60, y0, c2.x_end + 3, c2.get_output_y(1));
		Linje li2 = (Linje) GoSim.line_list.getLast();
		assertTrue(li2.out_box == c2 && li2.in_box == t2);

		// a free end drawn right 100, down 50, right 20 and up 100 (each corner twice, as a mouse's
		// small steps pass it); its last part line, dragged onto the third last, makes two verticals
		// meet, which a horizontal stub keeps apart
		Box c3 = place("Constant", 500, 100);
		x0 = c3.x_end + 3;
		y0 = c3.get_output_y(1);
		drag(GoSim.canvas, x0, y0, x0 + 100, y0, x0 + 100, y0 + 50, x0 + 100, y0 + 50, x0 + 120, y0 + 50,
				x0 + 120, y0 + 50, x0 + 120, y0 - 50, x0 + 120, y0 - 50);
		Linje li3 = (Linje) GoSim.line_list.getLast();
		drag(GoSim.canvas, x0 + 120, y0 - 20, x0 + 110, y0 - 20, x0 + 103, y0 - 20);
		String directions = "";
		for (Object o : li3.dellinjelista) directions += ((Linje) o).rikt_flagga;
		assertEquals("1212", directions);
	}

	@Test
	public void canvas_branches_pulls_names_and_deletes() {
		Box c = place("Constant", 100, 100);
		Box t = place("ToConsole", 300, 100);
		Box t2 = place("ToConsole", 300, 200);
		Linje li = connect(c, 1, t, 1);
		// a line from the second ToConsole's input, let go on the first line, hangs on it
		Linje branch = branch(t2, 1, 220, li.get_start_y());
		assertTrue(branch.start_attached_to == li && branch.in_box == t2);

		// a double click on a line names it, at most 3 characters
		for (String name : new String[] {"abcd", "ab"}) {
			Shell s = dialog(() -> mouse(GoSim.canvas, SWT.MouseDoubleClick, 200, li.get_start_y()));
			set_texts(s, name);
			press(s, "Ok");
		}
		assertTrue(console().contains("Line names can have max 3 characters"));
		assertEquals("ab", li.title);

		// DEL on a marked block, then on a marked line
		drag(GoSim.canvas, t2.x_start + 5, t2.y_start + 5, t2.x_start + 5, t2.y_start + 5);
		assertTrue(GoSim.marked_box == t2);
		key(GoSim.canvas, 0, SWT.DEL);
		assertFalse(GoSim.box_list.contains(t2));
		assertNull(branch.in_box);
		// pull the first line off its input, which marks it
		drag(GoSim.canvas, t.x_start - 3, t.get_input_y(1), t.x_start - 3, t.get_input_y(1) + 60);
		assertNull(li.in_box);
		assertFalse(ui(() -> t.is_in_connected(1)));

		assertTrue(GoSim.marked_line == li);
		key(GoSim.canvas, 0, SWT.DEL);
		assertFalse(GoSim.line_list.contains(li));
		assertNull(branch.start_attached_to);
		assertTrue(c.utlinjelista.isEmpty());
	}

	@Test
	public void box_menu_options_rotate_color_and_name() {
		Box c = place("Constant", 100, 100);
		Box t = place("ToConsole", 300, 100);
		Linje li = connect(c, 1, t, 1);

		Shell s = menu_options(c);
		assertEquals("Constant Options", ui(() -> s.getText()));
		set_texts(s, "3");
		press(s, "Ok");
		assertEquals("3", ((Constant) c.function_identity).constant);

		select(box_item(t, "Rotate 180 degrees"));
		assertEquals(1, t.orientation);
		assertNull(li.in_box);
		assertTrue(t.inlinjelista.isEmpty());

		Shell color = dialog(() -> select(box_item(c, "Set background color")));
		// "Choose color" opens GTK's own dialog, which a test cannot drive; the reset is driven
		assertEquals("Set Block Background Color", ui(() -> color.getText()));
		press(color, "Transparent (default)");
		assertTrue(ui(() -> color.isDisposed()));
		assertNull(c.rgb_box);

		for (String name : new String[] {"A much too long block name", "Src"}) {
			Shell n = dialog(() -> select(box_item(c, "Set block name")));
			set_texts(n, name);
			press(n, "Ok");
		}
		assertTrue(console().contains("Block name is too long"));
		assertEquals("Src", c.title);
		// a name typed and left by the title bar is not taken by a later Ok
		Shell n = dialog(() -> select(box_item(c, "Set block name")));
		set_texts(n, "Abc");
		ui(() -> n.close());
		press(dialog(() -> select(box_item(c, "Set block name"))), "Ok");
		assertEquals("Src", c.title);
	}

	static final Pattern loop_init = Pattern.compile("(?m)^z\\d+=0;");

	@Test
	public void loop_end_turns_the_line_white_and_sets_it_to_0_before_the_loop_until_unset() {
		Box c = place("Constant", 100, 100);
		Box t = place("ToConsole", 300, 100);
		Box t2 = place("ToConsole", 300, 200);
		Linje li = connect(c, 1, t, 1);
		Linje branch = branch(t2, 1, 220, li.get_start_y());
		assertTrue(branch.start_attached_to == li);

		MenuItem loop_end = box_item(t, "Set loop end", "Signal in 1");
		select(loop_end);
		assertTrue(li.loop_end_flag);
		assertTrue(loop_init.matcher(script_window()).find());
		assertTrue(branch.loop_end_flag);

		// unset after a Script run, which copied the flag onto the branch too
		select(loop_end);
		assertFalse(loop_init.matcher(script_window()).find());
		assertFalse(li.loop_end_flag);
	}
}
