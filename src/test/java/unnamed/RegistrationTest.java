package unnamed;

import static unnamed.DialogHostTest.all;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RegistrationTest {

	static JDialog showingDialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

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
		SwingUtilities.invokeLater(register::doClick);

		JDialog ask = showingDialog();
		List<JTextField> fields = all(ask.getContentPane(), JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("12345678");
			fields.get(1).setText("ABCDEFGHIJ");
		});
		for (AbstractButton b : all(ask.getContentPane(), AbstractButton.class))
			if (b.getText().equals(javax.swing.UIManager.getString("OptionPane.okButtonText")))
				SwingUtilities.invokeAndWait(b::doClick);

		JDialog error = showingDialog();
		assertNotSame(ask, error);
		SwingUtilities.invokeAndWait(error::dispose);

		assertFalse(PrintEdition.getInstance().isMatched());
		assertNull(host.menu.label);
		assertNull(DialogHost.settings.getString(9000));
		SwingUtilities.invokeAndWait(host::dispose);
	}
}
