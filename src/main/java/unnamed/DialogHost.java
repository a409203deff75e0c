package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The main window: menu bar, the views of its NavPanel, and the start of the program.
 */
public final class DialogHost extends JFrame {
	/**
	 * The one settings store, loaded from the user data folder at start and saved on close.
	 */
	static final IntKeyedSettings settings = EncryptedTextStore.INSTANCE;

	/**
	 * Bounds of the window while it is not maximized, kept under key 104.
	 */
	Rectangle savedBounds;
	final MenuBuilder menu = new MenuBuilder();
	final NavPanel nav = new NavPanel();
	private final FrameAction exitAction = new FrameAction(this, Messages.getMessage(11, "Beenden"));
	private final FrameAction registerAction = new FrameAction(this, Messages.getMessage(9001, "Registrieren..."));

	DialogHost() {
		super(Messages.getMessage(10, "Etiketten-Designer"));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		menu.beginMenu(Messages.getMessage(12, "Datei"));
		menu.addActions(exitAction);
		menu.endMenu();
		menu.beginMenu(Messages.getMessage(9000, "Hilfe"));
		menu.addActions(registerAction);
		menu.endMenu();
		setJMenuBar(menu.rootMenu);
		applyRegistration(settings.getString(9000), settings.getString(9001));
		setContentPane(nav);

		savedBounds = settings.getRectangle();
		if (savedBounds == null)
			savedBounds = new Rectangle(50, 50, Math.round(1000 * ScaledPanel.scale), Math.round(700 * ScaledPanel.scale));
		setBounds(savedBounds);
		addComponentListener(new BoundsTrackingListener(this));
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				runAction(exitAction);
			}
		});
	}

	/**
	 * A maximized window keeps the bounds it had before.
	 */
	boolean isLocked() {
		return (getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
	}

	void runAction(FrameAction action) {
		if (action == exitAction) {
			settings.setRectangle(savedBounds);
			EncryptedTextStore.INSTANCE.save(settingsFile());
			dispose();
		} else if (action == registerAction) {
			showRegistration();
		}
	}

	/**
	 * Asks for the registration number and key; a valid pair names the edition and is kept in the settings (keys 9000/9001).
	 */
	void showRegistration() {
		JTextField number = new JTextField(settings.getString(9000), 20);
		JTextField key = new JTextField(settings.getString(9001), 20);
		JPanel panel = new JPanel(new GridLayout(4, 1));
		panel.add(new JLabel(Messages.getMessage(9002, "Registriernummer:")));
		panel.add(number);
		panel.add(new JLabel(Messages.getMessage(9003, "Schlüssel:")));
		panel.add(key);
		if (JOptionPane.showConfirmDialog(this, panel, Messages.getMessage(9001, "Registrieren..."), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		if (applyRegistration(number.getText(), key.getText())) {
			settings.setString(9000, number.getText());
			settings.setString(9001, key.getText());
		} else
			showError(this, Messages.getMessage(9004, "Die Registrierung wurde nicht angenommen."));
	}

	/**
	 * Checks the pair and shows the edition's name in the menu bar; a check that fails or throws names no edition.
	 */
	boolean applyRegistration(String number, String key) {
		PrintEdition edition = PrintEdition.getInstance();
		try {
			edition.validate(number, key);
		} catch (RuntimeException e) {
		}
		menu.label = edition.getEditionName();
		menu.rootMenu.repaint();
		return edition.isMatched();
	}

	static File settingsFile() {
		return new File(UserDataDirectory.getDirectory(), "settings.dat");
	}

	static void showError(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, Messages.getMessage(13, "Fehler"), JOptionPane.ERROR_MESSAGE);
	}

	static void showError(Component parent, Exception e) {
		showError(parent, e == null ? Messages.getMessage(14, "Unbekannter Fehler") : String.valueOf(e.getMessage()));
	}

	static void showMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message);
	}

	static void showMessage(Component parent, Exception e) {
		showMessage(parent, e == null ? Messages.getMessage(14, "Unbekannter Fehler") : String.valueOf(e.getMessage()));
	}

	static void showWriteError(Component parent) {
		showError(parent, Messages.getMessage(15, "Die Datei konnte nicht geschrieben werden."));
	}

	static void showImageError(Component parent) {
		showError(parent, Messages.getMessage(16, "Das Bild konnte nicht geladen werden."));
	}

	static void showFileNotFound(Component parent) {
		showError(parent, Messages.getMessage(17, "Die Datei wurde nicht gefunden."));
	}

	static boolean confirmOverwrite(Component parent) {
		return JOptionPane.showConfirmDialog(parent, Messages.getMessage(18, "Die Datei existiert bereits. Überschreiben?"),
				null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * Starts the program; an optional argument names the user data folder.
	 */
	public static void main(String[] args) {
		UserDataDirectory.resolveDirectory(args.length > 0 ? args[0] : null, ".labeldesigner");
		EncryptedTextStore.INSTANCE.load(settingsFile());
		SwingUtilities.invokeLater(() -> {
			float scale = Math.max(1f, Toolkit.getDefaultToolkit().getScreenResolution() / 96f);
			ScaledPanel.scale = scale;
			NavPanel.scale = scale;
			MetalLookAndFeel.setCurrentTheme(new ScaledOceanTheme(scale));
			try {
				UIManager.setLookAndFeel(new MetalLookAndFeel());
			} catch (Exception e) {
			}
			new DialogHost().setVisible(true);
		});
	}
}
