import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Routing and display blocks, each run through the real diagram, Script and Octave. */
public class DisplayBlocksTest extends GoSimTest {

	static double[] doubles(List<Double> list) {
		return ui(() -> list.stream().mapToDouble(Double::doubleValue).toArray());
	}

	static double[] repeat(double v, int n) {
		double[] a = new double[n];
		java.util.Arrays.fill(a, v);
		return a;
	}

	static Scope scope(Box box) {
		return (Scope) box.function_identity;
	}

	static double[] file_column(String name, int column) throws Exception {
		return Files.readAllLines(Paths.get(GoSim.global_path, "temp", name)).stream()
				.mapToDouble(l -> Double.parseDouble(l.trim().split("\\s+")[column])).toArray();
	}

	@Test
	public void scope_holds_time_and_each_input() {
		Box c1 = place_with("Constant", 20, 120, "2");
		Box c2 = place_with("Constant", 20, 200, "-3");
		Box s = place_with("Scope", 200, 150, "2");
		connect(c1, 1, s, 1);
		connect(c2, 1, s, 2);
		set_times("0.5", "2");
		simulate();
		assertArrayEquals(new double[] {0, 0.5, 1, 1.5, 2}, doubles(scope(s).data_x_in), 1e-12);
		assertArrayEquals(repeat(2, 5), doubles(scope(s).data_y1_in), 1e-12);
		assertArrayEquals(repeat(-3, 5), doubles(scope(s).data_y2_in), 1e-12);
	}

	@Test
	public void xy_scope_holds_x_and_y() {
		Box c1 = place_with("Constant", 20, 120, "2");
		Box c2 = place_with("Constant", 20, 200, "-3e-7");
		Box s = place("Scope", 200, 150);
		Shell o = menu_options(s);
		press(o, "XY plot");
		press(o, "Ok");
		// XY plot unchecked and then cancelled leaves the scope as it was.
		o = menu_options(s);
		press(o, "XY plot");
		press(o, "Cancel");
		connect(c1, 1, s, 1);
		connect(c2, 1, s, 2);
		set_times("0.5", "2");
		simulate();
		assertArrayEquals(repeat(2, 5), doubles(scope(s).data_x_in), 1e-12);
		assertArrayEquals(repeat(-3e-7, 5), doubles(scope(s).data_y1_in), 1e-20);
	}

	/** The plot window, open before the run, is repainted while the samples come and after the last one. */
	@Test
	public void open_plot_window_follows_the_run_to_its_last_sample() {
		Box c = place_with("Constant", 20, 120, "3");
		Box s = place("Scope", 200, 120);
		connect(c, 1, s, 1);
		Shell o = dialog(() -> GoSim.options_button_action(GoSim.shell));
		set_texts(o, "0.1", "2");
		press(o, "Real time");
		press(o, "Ok");
		Shell w = options(s);
		assertFalse(ui(() -> w.getChildren()[0].getFont().isDisposed()));
		List<Integer> painted = new ArrayList<>();
		ui(() -> scope(s).plot_canvas.addListener(SWT.Paint, e -> painted.add(scope(s).data_x_in.size())));
		simulate();
		wait_for(() -> !painted.isEmpty() && painted.get(painted.size() - 1) == 21);
		assertTrue("no repaint during the run: " + painted, ui(() -> painted.stream().anyMatch(n -> n > 0 && n < 21)));
		ui(() -> scope(s).plot_shell.dispose());
	}

	/** Samples 0 and Inf: the plot's y axis, made from their extent, still comes to an end. */
	@Test
	public void scope_axis_of_an_infinite_sample() {
		Box c1 = place_with("Constant", 20, 120, "0");
		Box c2 = place_with("Constant", 20, 200, "Inf");
		Box s = place_with("Scope", 200, 150, "2");
		connect(c1, 1, s, 1);
		connect(c2, 1, s, 2);
		set_times("0.5", "1");
		simulate();
		double inf = ui(() -> scope(s).data_y2_in.get(0));
		assertEquals(Double.POSITIVE_INFINITY, inf, 0);
		List<Double> axis = scope(s).create_scale(inf, ui(() -> scope(s).data_y1_in.get(0)));
		assertTrue(axis.toString(), axis.get(0) < axis.get(axis.size() - 1));
	}

	/** A horizon plot in a while loop run to stop time inf takes samples until Stop. */
	@Test
	public void horizon_plot_runs_with_stop_time_inf() {
		Box c = place_with("Constant", 20, 120, "3");
		Box s = place("Scope", 200, 120);
		Shell o = menu_options(s);
		press(o, "Horizon plot, horizon (sec):");
		press(o, "Ok");
		connect(c, 1, s, 1);
		set_options(true, true, "0.1", "inf");
		tool("Simulate");
		wait_for(() -> scope(s).data_x_in.size() > 3 || GoSim.text.getText().contains("Stopped Octave"));
		tool("Stop");
		wait_for(() -> GoSim.text.getText().matches("(?s).*(Stopped Octave|Simulation process finished).*"));
		assertTrue(console(), ui(() -> scope(s).data_x_in.size() > 3));
	}

	/** Each scope's dialog, left by Cancel or its title bar and then confirmed unchanged, keeps one input. */
	@Test
	public void scope_dialogs_left_then_confirmed_keep_one_input() {
		Box s = place("Scope", 200, 100);
		Box s1 = place("Scope1", 200, 200);
		Box rt = place("RealTimeScope", 200, 300);
		leave_then_ok(s, null, "3");
		leave_then_ok(s1, "Cancel", "3");
		leave_then_ok(rt, null, "3");
		for (Box b : new Box[] {s, s1, rt}) assertEquals(b.title, 1, b.number_inputs);
	}

	/** Run from a folder whose path has a space, gnuplot gets the whole script path of Scope1 and RealTimeScope. */
	@Test
	public void gnuplot_reads_the_script_in_a_folder_with_a_space() throws Exception {
		Box s1 = place("Scope1", 200, 100);
		Box rt = place("RealTimeScope", 200, 200);
		String path = GoSim.global_path;
		Path dir = Paths.get("target", "go sim").toAbsolutePath();
		Files.createDirectories(dir.resolve("temp"));
		GoSim.global_path = dir.toString();
		try {
			ui(() -> mouse(GoSim.canvas, SWT.MouseDoubleClick, s1.x_start + 5, s1.y_start + 5));
			wait_for(() -> GoSim.text.getText().contains("Closed gnuplot, "));
			ui(() -> mouse(GoSim.canvas, SWT.MouseDoubleClick, rt.x_start + 5, rt.y_start + 5));
			wait_for(() -> GoSim.text.getText().contains("Closed gnuplot (real time), "));
		}
		finally {
			GoSim.global_path = path;
		}
		// No run has written the data yet, so gnuplot, having read each script, names the missing file.
		String console = console();
		for (String name : new String[] {"scope1.dat_1", "scope.dat_1"})
			assertTrue(console, console.contains(dir + "/temp/" + name));
	}

	@Test
	public void scope1_and_real_time_scope_write_their_data_files() throws Exception {
		Box c1 = place_with("Constant", 20, 100, "4");
		Box c2 = place_with("Constant", 20, 160, "5");
		Box c3 = place_with("Constant", 20, 240, "6");
		Box c4 = place_with("Constant", 20, 300, "7");
		Box s1 = place_with("Scope1", 200, 120, "2");
		Box rt = place_with("RealTimeScope", 200, 260, "2", "0.5");
		connect(c1, 1, s1, 1);
		connect(c2, 1, s1, 2);
		connect(c3, 1, rt, 1);
		connect(c4, 1, rt, 2);
		set_times("0.1", "1.2");
		simulate();
		double[] times = new double[13];
		for (int i = 0; i < 13; i++) times[i] = i * 0.1;
		assertArrayEquals(times, file_column(s1.script_name + "scope1.dat_1", 0), 1e-9);
		assertArrayEquals(repeat(4, 13), file_column(s1.script_name + "scope1.dat_1", 1), 0);
		assertArrayEquals(repeat(5, 13), file_column(s1.script_name + "scope1.dat_2", 1), 0);
		// The horizon 0.5 restarts the files at 0.5 and 1.0.
		assertArrayEquals(new double[] {1, 1.1, 1.2}, file_column(rt.script_name + "scope.dat_1", 0), 1e-9);
		assertArrayEquals(repeat(6, 3), file_column(rt.script_name + "scope.dat_1", 1), 0);
		assertArrayEquals(repeat(7, 3), file_column(rt.script_name + "scope.dat_2", 1), 0);
	}

	/** [1 [2 3] 4] is split into 1, 2 and [3 4], which pass a SignalThrough to a Scope and a ToConsole. */
	@Test
	public void split_vector_of_a_create_vector_through_signal_through() {
		Box c1 = place_with("Constant", 20, 100, "1");
		Box c2 = place_with("Constant", 20, 160, "[2 3]");
		Box c3 = place_with("Constant", 20, 220, "4");
		Box cv = place_with("CreateVector", 120, 140, "3");
		Box sv = place_with("SplitVector", 220, 140, "3");
		Box st = place_with("SignalThrough", 320, 140, "3");
		Box s = place_with("Scope", 450, 120, "2");
		Box tc = place("ToConsole", 450, 220);
		connect(c1, 1, cv, 1);
		connect(c2, 1, cv, 2);
		connect(c3, 1, cv, 3);
		connect(cv, 1, sv, 1);
		for (int i = 1; i <= 3; i++) connect(sv, i, st, i);
		connect(st, 1, s, 1);
		connect(st, 2, s, 2);
		connect(st, 3, tc, 1);
		set_times("0.5", "1");
		simulate();
		assertArrayEquals(repeat(1, 3), doubles(scope(s).data_y1_in), 0);
		assertArrayEquals(repeat(2, 3), doubles(scope(s).data_y2_in), 0);
		List<double[]> lines = shown(console(), "ToConsole");
		assertEquals(2, lines.size());
		assertArrayEquals(new double[] {1, 3, 4}, lines.get(1), 1e-12);
	}

	/** Counts and sample times left by Cancel or the title bar are not taken by a later Ok without typing. */
	@Test
	public void options_left_then_confirmed_keep_the_values_shown() {
		Box st = place("SignalThrough", 100, 100);
		Box cv = place("CreateVector", 200, 100);
		leave_then_ok(st, "Cancel", "3");
		leave_then_ok(cv, null, "4");
		assertEquals(1, (int) ui(() -> st.number_inputs));
		assertEquals(2, (int) ui(() -> cv.number_inputs));
		Box c1 = place_with("Constant", 20, 250, "1");
		Box c2 = place_with("Constant", 20, 350, "2");
		Box sv = place_with("ShowValue", 200, 250, "0.3");
		Box tc = place_with("ToConsole", 200, 350, "0.4");
		connect(c1, 1, sv, 1);
		connect(c2, 1, tc, 1);
		leave_then_ok(sv, null, "0.5");
		leave_then_ok(tc, null, "0.6");
		String script = script_window();
		assertTrue(script, script.contains(sv.script_name + "_0=0.3;") && script.contains(tc.script_name + "_0=0.4;"));
	}

	/** Lines come at the block's sample time 0.3 and at the last step, 1.0, which is off it. */
	@Test
	public void to_console_prints_at_its_sample_time_and_the_last_step() {
		Box c = place_with("Constant", 20, 120, "7.25");
		Box tc = place_with("ToConsole", 200, 120, "0.3");
		connect(c, 1, tc, 1);
		set_times("0.1", "1");
		List<double[]> lines = shown(simulate(), "ToConsole");
		double[] times = lines.stream().mapToDouble(l -> l[0]).toArray();
		assertArrayEquals(new double[] {0, 0.3, 0.6, 0.9, 1}, times, 1e-9);
		for (double[] l : lines) assertEquals(7.25, l[1], 0);
	}

	/** a1 and a11 are both ShowValue blocks; a1 must not take the lines of a11. */
	@Test
	public void in_twelve_blocks_each_show_value_shows_its_own_value() {
		List<Box> shows = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			// Placed first is named last: the Show Values become a11, a9, .., a1.
			Box sv = place("ShowValue", 200, 100 + 60 * i);
			Box c = place_with("Constant", 20, 100 + 60 * i, Integer.toString(i + 1));
			connect(c, 1, sv, 1);
			shows.add(sv);
		}
		set_times("0.1", "1");
		String console = simulate();
		assertFalse(console, console.contains("error"));
		assertEquals("a11", shows.get(0).script_name);
		assertEquals("a1", shows.get(5).script_name);
		for (int i = 0; i < 6; i++) {
			ShowValue sv = (ShowValue) shows.get(i).function_identity;
			assertEquals(i + 1, Double.parseDouble(sv.value), 0);
		}
	}

	/** Set value twice during a real-time run: each value reaches the output, so the file was read and deleted. */
	@Test
	public void real_time_constant_takes_new_values_during_a_real_time_run() {
		Box rtc = place("RealTimeConstant", 20, 120);
		Box tc = place_with("ToConsole", 200, 120, "0.1");
		connect(rtc, 1, tc, 1);
		Shell o = dialog(() -> GoSim.options_button_action(GoSim.shell));
		set_texts(o, "0.1", "inf");
		press(o, "While loop (slow, allows inf)");
		press(o, "Real time");
		press(o, "Ok");
		tool("Simulate");
		wait_for(() -> shown(GoSim.text.getText(), "ToConsole").size() > 0);
		Shell w = options(rtc);
		for (String v : new String[] {"5", "7"}) {
			set_texts(w, v);
			press(w, "Set value");
			double value = Double.parseDouble(v);
			wait_for(() -> {
				List<double[]> lines = shown(GoSim.text.getText(), "ToConsole");
				return lines.get(lines.size() - 1)[1] == value;
			});
		}
		press(w, "Ok");
		tool("Stop");
		// Stop may close Octave's output under the reader, which ends the run as an error.
		wait_for(() -> GoSim.text.getText().matches("(?s).*(Stopped Octave|Simulation process finished).*"));
		List<Double> values = new ArrayList<>();
		for (double[] l : shown(console(), "ToConsole")) if (values.isEmpty() || values.get(values.size() - 1) != l[1]) values.add(l[1]);
		assertEquals(List.of(0.0, 5.0, 7.0), values);
	}
}
