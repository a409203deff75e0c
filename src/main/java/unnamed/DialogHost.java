package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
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
	/** The record table of the records view, and its model: the label's fields and rows. */
	final RecordTable table = new DisabledKeysPanel();
	final CheckTableModel dataTable = (CheckTableModel) table.getModel();
	/** The scroll pane of the record table: its context menu opens over the empty part of its viewport. */
	final JScrollPane tablePanel = table.scrollPane;
	/** A double click in the record table checks or unchecks the selected rows. */
	final Action clickButton = new ToggleSelectedAction(table);
	/** The field the header popup was opened on, -1 for none; the field actions work on it. */
	int selectedColumn;
	String searchText;
	final FrameAction renameItem = new FrameAction(this, null), deleteItem = new FrameAction(this, null),
			insertBeforeItem = new FrameAction(this, null), insertAfterItem = new FrameAction(this, null);
	final FrameAction importAction = new FrameAction(this, Messages.getMessage(3001, "Importieren...")),
			serialAction = new FrameAction(this, Messages.getMessage(3002, "Seriennummern..."));
	final FrameAction addRowAction = new FrameAction(this, Messages.getMessage(3201, "Neuer Datensatz")),
			deleteRowsAction = new FrameAction(this, Messages.getMessage(3202, "Markierte Datensätze löschen")),
			moveUpAction = new FrameAction(this, Messages.getMessage(3203, "Nach oben verschieben")),
			moveDownAction = new FrameAction(this, Messages.getMessage(3204, "Nach unten verschieben")),
			checkAction = new FrameAction(this, Messages.getMessage(3205, "Markierte Datensätze ankreuzen")),
			uncheckAction = new FrameAction(this, Messages.getMessage(3206, "Markierte Datensätze nicht ankreuzen")),
			findAction = new FrameAction(this, Messages.getMessage(3207, "Suchen..."));
	final FrameAction[] recordActions = { addRowAction, deleteRowsAction, moveUpAction, moveDownAction, checkAction, uncheckAction, findAction };
	private final FrameAction exitAction = new FrameAction(this, Messages.getMessage(11, "Beenden"));
	private final FrameAction csvExportAction = new FrameAction(this, Messages.getMessage(5000, "CSV exportieren"));
	private final FrameAction registerAction = new FrameAction(this, Messages.getMessage(9001, "Registrieren..."));
	private final FrameAction labelFormatAction = new FrameAction(this, Messages.getMessage(6000, "Etikettenformat..."));

	DialogHost() {
		super(Messages.getMessage(10, "Etiketten-Designer"));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		menu.beginMenu(Messages.getMessage(12, "Datei"));
		menu.addActions(labelFormatAction, csvExportAction, exitAction);
		menu.endMenu();
		menu.beginMenu(Messages.getMessage(3000, "Daten"));
		menu.addActions(importAction, serialAction);
		menu.endMenu();
		menu.beginMenu(Messages.getMessage(9000, "Hilfe"));
		menu.addActions(registerAction);
		menu.endMenu();
		setJMenuBar(menu.rootMenu);
		applyRegistration(settings.getString(9000), settings.getString(9001));
		setContentPane(nav);
		ImportDialogs.buildRecordsView(this);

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

	int importFile(File file) {
		return ImportDialogs.importFile(this, file);
	}

	int importData(DataSource source) {
		return ImportDialogs.importData(this, source);
	}

	/**
	 * Shows a label's fields and rows (LabelDocument.strings, rows) in the record table.
	 */
	void showRecords(String[] fields, ArrayList rows) {
		table.setRecords(fields, rows, false);
	}

	/**
	 * A copy of the record table's rows, for LabelDocument.rows when saving; its fields are table.getColumnNames().
	 */
	ArrayList copyRows() {
		return new ArrayList(dataTable.getRows());
	}

	static int scale(int size) {
		return Math.round(size * ScaledPanel.scale);
	}

	static int scale(float size) {
		return Math.round(size * ScaledPanel.scale);
	}

	static float scaledPixels(float size) {
		return size * ScaledPanel.scale;
	}

	/**
	 * The SQL query dialog: 0 imported, 2 back to the import dialog, 3 cancelled.
	 */
	int importDataAlternative(DataSource source) {
		return QueryDialog.show(this, source);
	}

	void runAction(FrameAction action) {
		if (action == exitAction) {
			settings.setRectangle(savedBounds);
			EncryptedTextStore.INSTANCE.save(settingsFile());
			dispose();
		} else if (action == labelFormatAction) {
			LabelFormatDialog.show(this);
		} else if (action == csvExportAction) {
			CsvExportDialog.show(this);
		} else if (action == registerAction) {
			showRegistration();
		} else if (action == importAction) {
			ImportDialogs.showImportDialog(this);
		} else if (action == serialAction) {
			ImportDialogs.showSerialNumbers(this);
		} else if (action == addRowAction) {
			table.addRow(new DataRow(null, true));
		} else if (action == deleteRowsAction) {
			table.removeSelectedRows();
		} else if (action == moveUpAction || action == moveDownAction) {
			table.moveSelectedRow(action == moveUpAction);
		} else if (action == checkAction || action == uncheckAction) {
			table.setAllChecked(action == checkAction);
		} else if (action == findAction || action == renameItem || action == deleteItem || action == insertBeforeItem || action == insertAfterItem) {
			ImportDialogs.runTableAction(this, action);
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

	boolean confirm(MultiProperty memo) { return false; }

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
