import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

import org.junit.Test;

/** Each source block feeds a ToConsole; the test reads the values it shows in the console. */
public class SourceBlocksTest extends GoSimTest {

	/** Asserts that title shows count values, each expected(time). */
	static void assert_shown(String console, String title, int count, DoubleUnaryOperator expected) {
		List<double[]> list = shown(console, title);
		assertEquals(title + " lines", count, list.size());
		for (double[] tv : list) assertEquals(title + " at " + tv[0], expected.applyAsDouble(tv[0]), tv[1], 1e-3);
	}

	@Test
	public void clock_sine_and_cosine_follow_the_loop_time() {
		Box clock = place("Clock", 50, 50);
		Box sine = place("Sine", 50, 150);
		Box cosine = place("Cosine", 50, 250);
		set_options(sine, "2", "3", "0.5");
		set_options(cosine, "2", "3", "0.5");
		to_console(clock, 1, "clk", "0.5", 250, 50);
		to_console(sine, 1, "sin", "0.5", 250, 150);
		to_console(cosine, 1, "cos", "0.5", 250, 250);
		set_times("0.5", "2");
		String console = simulate();
		assert_shown(console, "clk", 5, t -> t);
		assert_shown(console, "sin", 5, t -> 2 * Math.sin(3 * t + 0.5));
		assert_shown(console, "cos", 5, t -> 2 * Math.cos(3 * t + 0.5));
	}

	@Test
	public void step_is_taken_at_the_first_sample_at_or_after_its_time() {
		// With h 0.3 the loop's time 0.9 is 0.8999999999999999: the step at 0.9 must still come
		// there; the step at 0.5 lies between samples and comes at 0.6.
		Box step = place("Step", 50, 50);
		set_options(step, "[0.5 0.9]", "[3 -2]");
		to_console(step, 1, "step", "0.3", 250, 50);
		set_times("0.3", "1.8");
		assert_shown(simulate(), "step", 7, t -> t < 0.55 ? 0 : t < 0.85 ? 3 : -2);
	}

	@Test
	public void ramp_slope_replaces_the_one_before_from_its_start() {
		// The second start time 1.05 lies between samples: the first slope lasts until 1.1.
		Box ramp = place("Ramp", 50, 50);
		set_options(ramp, "[0.5 1.05]", "[2 -1]");
		to_console(ramp, 1, "ramp", "0.1", 250, 50);
		set_times("0.1", "2");
		assert_shown(simulate(), "ramp", 21, t -> t <= 0.5 ? 0 : t <= 1.1 ? 2 * (t - 0.5) : 1.2 - (t - 1.1));
	}

	@Test
	public void random_is_held_over_its_sample_time() {
		// 0.25 is not a multiple of the main sample time 0.1, so it becomes 1 second.
		Box held = place("Random", 50, 50);
		Box wrong = place("Random", 50, 150);
		set_options(held, "0.5");
		set_options(wrong, "0.25");
		to_console(held, 1, "half", "0.1", 250, 50);
		to_console(wrong, 1, "one", "0.1", 250, 150);
		set_times("0.1", "2");
		String console = simulate();
		String[] titles = {"half", "one"};
		double[] holds = {0.5, 1};
		for (int k = 0; k < 2; k++) {
			List<double[]> list = shown(console, titles[k]);
			assertEquals(21, list.size());
			for (int i = 0; i < list.size(); i++) {
				double[] tv = list.get(i);
				assertTrue(tv[1] >= 0 && tv[1] < 1);
				if (i == 0) continue;
				double n = tv[0] / holds[k];
				if (Math.abs(n - Math.round(n)) < 1e-6) assertNotEquals(titles[k] + " new at " + tv[0], list.get(i - 1)[1], tv[1], 0);
				else assertEquals(titles[k] + " held at " + tv[0], list.get(i - 1)[1], tv[1], 0);
			}
		}
	}

	@Test
	public void signal_generator_gives_the_listed_waves() {
		String[] types = {"0", "7", "12", "15", "18"};
		String[] titles = {"square", "fall", "mixed", "triangle", "dirac"};
		List<DoubleUnaryOperator> waves = List.of(
			p -> p < 0.5 ? 1 : -1,
			p -> 1 - 2 * p,
			p -> p < 0.5 ? 0 : p,
			p -> p < 0.5 ? 4 * p - 1 : 3 - 4 * p,
			p -> p > 0.85 ? 1 : 0); // one at the last sample of each period
		for (int k = 0; k < types.length; k++) {
			Box generator = place("SignalGenerator", 50, 50 + 90 * k);
			set_options(generator, types[k], "1");
			to_console(generator, 1, titles[k], "0.1", 250, 50 + 90 * k);
		}
		set_times("0.1", "1.5");
		String console = simulate();
		for (int k = 0; k < types.length; k++) {
			DoubleUnaryOperator wave = waves.get(k);
			assert_shown(console, titles[k], 16, t -> wave.applyAsDouble(t - Math.floor(t + 1e-9)));
		}
	}

	@Test
	public void edits_of_a_dialog_closed_from_its_title_bar_are_dropped() {
		// Each: the block, its first value, the edits; Ok in the reopened dialog keeps the values it shows.
		String[][] blocks = {{"Constant", "0", "77"}, {"Sine", "1", "77", "77", "77"}, {"Cosine", "1", "77", "77", "77"},
			{"Step", "[0]", "[77]", "[77]"}, {"Ramp", "[0]", "[77]", "[77]"}, {"Random", "1", "77"},
			{"SignalGenerator", "0", "7", "77"}, {"RealTimeConstant", "0", "77"}};
		Box[] boxes = new Box[blocks.length];
		for (int k = 0; k < blocks.length; k++) {
			boxes[k] = place(blocks[k][0], 150, 50 + 55 * k);
			leave_then_ok(boxes[k], null, Arrays.copyOfRange(blocks[k], 2, blocks[k].length));
			connect(boxes[k], 1, place("Gain", 300, 50 + 55 * k), 1);
		}
		String script = script_window();
		for (int k = 0; k < blocks.length; k++)
			assertTrue(blocks[k][0] + " in\n" + script, script.contains(boxes[k].script_name + "_0=" + blocks[k][1] + ";"));
	}
}
