/*
 * Checks that the main window opens visible, titled GoSim, with its toolbar words in a fixed
 * order, and that the global path is the working directory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

public class StartTest extends GoSimTest {
	@Test
	public void main_window_opens_with_its_toolbar() {
		assertTrue(ui(() -> GoSim.shell.isVisible()));
		assertEquals("GoSim", ui(() -> GoSim.shell.getText()));
		List<String> items = ui(() -> {
			List<String> words = new ArrayList<>();
			// Item texts can carry more after a line break, so only their first line, trimmed, is
			// compared.
			for (ToolItem item : GoSim.bar.getItems()) words.add(item.getText().split("\n")[0].trim());
			return words;
		});
		assertEquals(List.of("Save", "Open", "Save As", "Simulate", "Stop", "Script", "Options", "Library", "Info"), items);
		// An empty File's absolute path is the working directory.
		assertEquals(new java.io.File("").getAbsolutePath(), GoSim.global_path);
	}
}
