import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Add, Subtract, Gain, Saturation, Derivative and AnyFunction, each simulated into a ToConsole. */
public class MathBlocksTest extends GoSimTest {

	/** Two constants into a block of two inputs, top port first, into a ToConsole. */
	static double two_inputs(String block, String top, String bottom) {
		Box a = place_with("Constant", 100, 100, top);
		Box b = place_with("Constant", 100, 250, bottom);
		Box block_box = place(block, 250, 170);
		Box out = place("ToConsole", 400, 170);
		connect(a, 1, block_box, 1);
		connect(b, 1, block_box, 2);
		connect(block_box, 1, out, 1);
		set_times("0.1", "1");
		return last_value()[0];
	}

	/** One input block between a Constant and a ToConsole. */
	static double[] one_input(String block, String constant, String... texts) {
		Box c = place_with("Constant", 100, 150, constant);
		Box box = texts.length > 0 ? place_with(block, 250, 150, texts) : place(block, 250, 150);
		Box out = place("ToConsole", 400, 150);
		connect(c, 1, box, 1);
		connect(box, 1, out, 1);
		set_times("0.1", "1");
		return last_value();
	}

	@Test
	public void subtract_takes_the_bottom_input_from_the_top_one() {
		assertEquals(-3, two_inputs("Subtract", "2", "5"), 1e-9);
	}

	@Test
	public void add_sums_its_inputs() {
		assertEquals(7, two_inputs("Add", "2", "5"), 1e-9);
	}

	@Test
	public void gain_multiplies_by_its_value() {
		assertEquals(7.5, one_input("Gain", "3", "2.5")[0], 1e-9);
	}

	@Test
	public void saturation_clips_above_and_below_and_passes_between() {
		// A vector signal: each element is limited on its own.
		assertArrayEquals(new double[] {2, 0.5, -1}, one_input("Saturation", "[5 0.5 -3]", "2", "-1"), 1e-9);
	}

	@Test
	public void any_function_applies_its_expression() {
		assertEquals(6, one_input("AnyFunction", "2", "3*x")[0], 1e-9);
	}

	/** Edits left by the title bar are not taken by a later Ok without typing: 1*2.5, within [-1, 3], times 3. */
	@Test
	public void options_left_by_the_title_bar_keep_the_values_shown() {
		Box c = place_with("Constant", 50, 150, "1");
		Box gain = place_with("Gain", 150, 150, "2.5");
		Box saturation = place_with("Saturation", 250, 150, "3", "-1");
		Box function = place_with("AnyFunction", 350, 150, "3*x");
		Box out = place("ToConsole", 450, 150);
		connect(c, 1, gain, 1);
		connect(gain, 1, saturation, 1);
		connect(saturation, 1, function, 1);
		connect(function, 1, out, 1);
		leave_then_ok(gain, null, "4");
		leave_then_ok(saturation, null, "2", "-7");
		leave_then_ok(function, null, "x+1");
		set_times("0.1", "1");
		assertEquals(7.5, last_value()[0], 1e-9);
	}

	@Test
	public void derivative_of_the_clock_is_one() {
		Box clock = place("Clock", 100, 150);
		Box d = place("Derivative", 250, 150);
		Box out = place("ToConsole", 400, 150);
		connect(clock, 1, d, 1);
		connect(d, 1, out, 1);
		set_times("0.1", "2");
		for (double[] line : shown(simulate(), "ToConsole"))
			if (line[0] > 0) assertEquals("at " + line[0], 1, line[1], 1e-6);
	}
}
