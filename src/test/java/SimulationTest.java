import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Simulate, Stop, Options and Script, run through Script and Octave. */
public class SimulationTest extends GoSimTest {

	/** A Clock shown every 0.1 s by a ToConsole named clk. */
	static void clock_to_console() {
		to_console(place("Clock", 50, 50), 1, "clk", "0.1", 250, 50);
	}

	static List<double[]> clk(String console) {
		return shown(console, "clk");
	}

	@Test
	public void progress_bar_reaches_100() {
		// The stop time is not on a step: the last step is at 1.
		clock_to_console();
		set_times("0.1", "1.05");
		ui(() -> GoSim.progress_bar.setSelection(0));
		simulate();
		assertEquals(100, (int) ui(() -> GoSim.progress_bar.getSelection()));
	}

	@Test
	public void names_drawn_by_a_run_stay_on_the_canvas_until_a_click() {
		clock_to_console();
		simulate();
		// State 9: the canvas was painted with the script names, and no paint since has cleared them.
		assertEquals(9, (int) ui(() -> GoSim.aktivitetsflagga[0]));
		drag(GoSim.canvas, 400, 300);
		assertEquals(0, (int) ui(() -> GoSim.aktivitetsflagga[0]));
	}

	@Test
	public void options_dialog_keeps_its_font() {
		Shell o = dialog(() -> GoSim.options_button_action(GoSim.shell));
		assertFalse(ui(() -> o.getChildren()[0].getFont().isDisposed()));
		press(o, "Cancel");
	}

	@Test
	public void while_loop_ends_on_the_stop_time() {
		// 0.1+0.1+0.1 is above 0.3, so the loop must round its time to the sample time's decimals.
		clock_to_console();
		set_options(true, false, "0.1", "0.3");
		List<double[]> shown = clk(simulate());
		assertEquals(4, shown.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(i * 0.1, shown.get(i)[0], 1e-9);
			assertEquals(i * 0.1, shown.get(i)[1], 1e-9);
		}
	}

	@Test
	public void real_time_keeps_to_the_wall_clock() {
		clock_to_console();
		set_options(false, true, "0.1", "2");
		List<Double> wall = new ArrayList<>(); // when each value showed, in seconds
		tool("Simulate");
		wait_for(() -> {
			String text = GoSim.text.getText();
			for (int i = wall.size(); i < clk(text).size(); i++) wall.add(System.nanoTime() / 1e9);
			return text.contains("Simulation process finished.");
		});
		assertEquals(21, wall.size());
		double ratio = (wall.get(20) - wall.get(0)) / 2;
		assertTrue("wall time / simulated time " + ratio, ratio > 0.8 && ratio < 1.5);
	}

	@Test
	public void stop_ends_a_while_loop_run_with_stop_time_inf() {
		clock_to_console();
		set_options(true, true, "0.1", "inf");
		tool("Simulate");
		wait_for(() -> clk(GoSim.text.getText()).size() > 3);
		tool("Stop");
		// Stop destroys Octave, which closes its streams under the reading thread.
		wait_for(() -> GoSim.text.getText().contains("Stopped Octave"));
		assertTrue(ui(() -> GoSim.process == null));
		assertTrue(console().contains("Stopping any ongoing simulation process."));

		// Stop at once after Simulate, while Octave still holds back a plain stop, ends Octave too
		tool("Simulate");
		wait_for(() -> GoSim.process != null);
		tool("Stop");
		String script = GoSim.global_path + "/functions/GoSim.m";
		wait_for(() -> ProcessHandle.allProcesses().noneMatch(p -> p.info().commandLine().orElse("").contains(script)));
	}

	@Test
	public void two_outputs_joined_are_an_error_with_the_line_marked() {
		Box a = place("Constant", 50, 50);
		Box b = place("Constant", 50, 150);
		Box show = place("ToConsole", 250, 50);
		Linje first = connect(a, 1, show, 1);
		// A line from b's output that ends on the first line.
		int x0 = b.x_end + 3, y0 = b.get_output_y(1), x1 = (a.x_end + show.x_start) / 2, y1 = a.get_output_y(1);
		drag(GoSim.canvas, x0, y0, x1 - 20, y0, x1 - 20, y1, x1, y1);
		Linje second = ui(() -> (Linje) GoSim.line_list.getLast());
		String console = simulate();
		assertTrue(console.contains("Error: two out lines or more are connected"));
		Linje marked = ui(() -> GoSim.marked_line);
		assertTrue(marked == first || marked == second);
		assertEquals(2, marked.mark_flag);
	}

	/** Solving a singular system warns on every step, which fills Octave's error pipe long before the run ends. */
	@Test
	public void a_warning_on_every_step_does_not_stop_the_run() {
		Box f = place_with("AnyFunction", 150, 50, "([x 1; x 1] \\ [1; 1])(2)");
		connect(place("Constant", 20, 50), 1, f, 1);
		to_console(f, 1, "f", "1", 300, 50);
		String console = simulate();
		assertTrue(console.contains("warning: matrix singular to machine precision"));
		List<double[]> shown = shown(console, "f");
		assertArrayEquals(new double[] {10, 1}, shown.get(shown.size() - 1), 1e-9);
	}

	@Test
	public void script_window_shows_the_script_the_options_make() {
		Box c = place("Constant", 50, 50);
		to_console(c, 1, "c", "0.05", 250, 50);
		String script = script_window();
		String a = c.script_name;
		assertTrue(script, script.contains("h_=0.01;") && script.contains("stop_=10;") && script.contains("for i_=0:h_:stop_"));
		assertTrue(script, script.contains("[gs0_0 gs0_1]=GoSimCom(gs0_0,gs0_1,i_,h_,stop_,count_,0);"));
		assertTrue(script, script.contains("[" + a + "_0,z0]=Constant(" + a + "_0,i_,h_,stop_,count_,'" + a + "');"));
		set_options(true, true, "0.05", "0.5");
		script = script_window();
		assertTrue(script, script.contains("h_=0.05;") && script.contains("stop_=0.5;") && script.contains("while(i_<=stop_)"));
		assertTrue(script, script.contains("[gs0_0 gs0_1 i_]=GoSimCom(gs0_0,gs0_1,i_,h_,stop_,count_,3,2);"));
		// And the run follows them: a while loop to 0.5 in steps of 0.05.
		List<double[]> shown = shown(simulate(), "c");
		assertEquals(11, shown.size());
		assertEquals(0.5, shown.get(10)[0], 1e-9);
	}

}
