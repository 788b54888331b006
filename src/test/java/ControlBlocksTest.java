import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** TransferFunction by each solver method, and GoSimControl closing a loop around a plant. */
public class ControlBlocksTest extends GoSimTest {
	@Test
	public void transfer_function_follows_its_step_response_by_each_method() {
		Box step = place_with("Constant", 100, 150, "1");
		Box tf = place_with("TransferFunction", 250, 150, "[1]", "[1 1]");
		Box out = place("ToConsole", 400, 150);
		connect(step, 1, tf, 1);
		connect(tf, 1, out, 1);
		set_times("0.01", "3");
		// The largest error each method may have against 1-exp(-t) with h = 0.01; the two Euler
		// methods lie on opposite sides of it, forward above and backward below.
		double[] tolerance = {1e-5, 3e-3, 3e-3, 1e-4, 1e-4};
		double[] side = {0, 1, -1, 0, 0};
		for (int method = 1; method <= 5; method++) {
			Shell s = options(tf);
			set_texts(s, null, null, "" + method);
			press(s, "Ok");
			menu_item("Clear console");
			List<double[]> lines = shown(simulate(), "ToConsole");
			assertEquals(4, lines.size());
			for (double[] line : lines) {
				double error = line[1] - (1 - Math.exp(-line[0]));
				assertEquals("method " + method + " at " + line[0], 0, error, tolerance[method - 1]);
				if (line[0] > 0 && side[method - 1] != 0)
					assertTrue("method " + method + " error " + error, error * side[method - 1] > 1e-4);
			}
		}
	}

	/** Edits left by the title bar are not taken by a later Ok without typing. */
	@Test
	public void options_left_by_the_title_bar_keep_the_values_shown() {
		Box c = place_with("Constant", 50, 100, "1");
		Box tf = place_with("TransferFunction", 150, 100, "[1]", "[1 1]", "4");
		Box control = place_with("GoSimControl", 250, 100, "[1]", "[1 2]", "1", "3");
		Box out = place("ToConsole", 400, 100);
		connect(c, 1, tf, 1);
		connect(tf, 1, control, 1);
		connect(control, 1, out, 1);
		leave_then_ok(tf, null, "[2]", "[1 3]", "1");
		leave_then_ok(control, null, "[5]", "[1 5]", "2", "9");
		String script = script_window();
		String t = tf.script_name, g = control.script_name;
		for (String line : new String[] {t + "_0=[1];", t + "_1=[1 1];", t + "_2=4;", g + "_0=[1];", g + "_1=[1 2];", g + "_2=1;", g + "_3=3;"})
			assertTrue(line, script.contains(line));
	}

	@Test
	public void gosim_control_makes_the_closed_loop_its_low_pass() {
		Box reference = place_with("Constant", 50, 100, "1");
		Box subtract = place("Subtract", 150, 100);
		Box control = place_with("GoSimControl", 250, 100, "[1]", "[1 1]", "2", "2");
		Box plant = place_with("TransferFunction", 350, 100, "[1]", "[1 1]");
		Box out = place("ToConsole", 500, 100);
		connect(reference, 1, subtract, 1);
		connect(subtract, 1, control, 1);
		connect(control, 1, plant, 1);
		connect(plant, 1, out, 1);
		branch(subtract, 2, (plant.x_end + out.x_start) / 2, plant.get_output_y(1));
		Shell s = options(out);
		set_texts(s, "0.5");
		press(s, "Ok");
		set_times("0.01", "3");
		List<double[]> lines = shown(simulate(), "ToConsole");
		assertEquals(7, lines.size());
		// L = b^n/(s+b)^n with n = 2, b = 2: the step response is 1 - exp(-2t)(1 + 2t).
		for (double[] line : lines) {
			double t = line[0];
			assertEquals("at " + t, 1 - Math.exp(-2 * t) * (1 + 2 * t), line[1], 0.01);
		}
	}
}
