/*
 * Checks that a registration key the program refuses leaves no trace. The test finds the
 * registration item in the host window's menu bar by its message text and clicks it. It fills the
 * dialog that appears with a number and a key and presses OK. It then expects a second dialog,
 * closes it, and asserts that no edition matched, the menu label is empty and setting 9000 is
 * unset.
 */
package unnamed;

import static unnamed.DialogHostTest.all;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RegistrationTest {

	@Test
	void keyIsRefusedAndNoEditionShown() throws Exception {
		DialogHost host = DialogHostTest.start(Files.createTempDirectory("ud").toFile());
		JMenuItem register = null;
		for (int m = 0; m < host.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = host.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && Messages.getMessage(9001, "Registrieren...").equals(menu.getItem(i).getText()))
					register = menu.getItem(i);
		}
		assertNotNull(register);
		// invokeLater lets the test thread go on while the click's handler shows the dialog, which
		// invokeAndWait would block on if that dialog is modal.
		SwingUtilities.invokeLater(register::doClick);

		JDialog ask = PrintTest.dialog(host);
		List<JTextField> fields = all(ask.getContentPane(), JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("12345678");
			fields.get(1).setText("ABCDEFGHIJ");
		});
		// The OK button is looked up by the look and feel's own label, so the test follows the
		// current locale.
		SwingUtilities.invokeAndWait(DialogHostTest.button(ask.getContentPane(), javax.swing.UIManager.getString("OptionPane.okButtonText"))::doClick);

		JDialog error = PrintTest.dialog(host);
		// A dialog other than the input one must follow OK.
		assertNotSame(ask, error);
		SwingUtilities.invokeAndWait(error::dispose);

		assertFalse(PrintEdition.getInstance().isMatched());
		assertNull(host.menu.label);
		assertNull(DialogHost.settings.getString(9000));
		SwingUtilities.invokeAndWait(host::dispose);
	}
}
