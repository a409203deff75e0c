/*
 * Helpers the other GUI tests share, plus one test of settings kept across starts. start runs main
 * and polls the event thread for a new showing main window; all collects components of a type in
 * tree order, and button picks one from that list by its text. The test moves the window, closes
 * it so settings.dat is written, clears the in-memory settings and starts again to read the bounds
 * back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DialogHostTest {
	/** Starts the program as main does and returns its main window, not one that an earlier test left open. */
	static DialogHost start(File userDir) throws Exception {
		// Frames open before main are remembered so that a window left by an earlier test is never
		// returned; the poll gives main up to about 10 seconds.
		List<Frame> before = List.of(Frame.getFrames());
		DialogHost.main(new String[] { userDir.getPath() });
		DialogHost[] found = new DialogHost[1];
		for (int i = 0; i < 100 && found[0] == null; i++, Thread.sleep(100))
			SwingUtilities.invokeAndWait(() -> {
				for (Frame f : Frame.getFrames())
					if (f instanceof DialogHost && f.isShowing() && !before.contains(f))
						found[0] = (DialogHost) f;
			});
		if (found[0] == null)
			throw new AssertionError("no main window");
		return found[0];
	}

	/** The components of a type in a component tree, in tree order. */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Pre-order: a match comes before its own descendants, and c itself is never checked.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container inner)
				found.addAll(all(inner, type));
		}
		return found;
	}

	/** The first button of a component tree with the text. */
	static AbstractButton button(Container c, String text) {
		// orElseThrow ends the caller with NoSuchElementException when no button has the text.
		return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	@Test
	void startsWithMenusAndKeepsSettings() throws Exception {
		File dir = Files.createTempDirectory("ud").toFile();
		DialogHost host = start(dir);
		assertTrue(host.getJMenuBar().getMenuCount() > 0);
		Rectangle bounds = new Rectangle(70, 80, 900, 600);
		SwingUtilities.invokeAndWait(() -> host.setBounds(bounds));
		// Waits up to about 5 seconds for savedBounds to equal the new bounds before closing.
		for (int i = 0; i < 50 && !bounds.equals(host.savedBounds); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_CLOSING)));
		assertTrue(new File(dir, "settings.dat").isFile());
		// Emptying the in-memory values makes the later assert depend on what the second start
		// reads from settings.dat.
		DialogHost.settings.values.clear();
		DialogHost again = start(dir);
		assertEquals(bounds, DialogHost.settings.getRectangle());
		SwingUtilities.invokeAndWait(again::dispose);
	}
}
