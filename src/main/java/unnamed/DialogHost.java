package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.Window;
import java.awt.print.PrinterException;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.OrientationRequested;

/**
 * The main window: menu bar, the views of its NavPanel, and the start of the program.
 */
public final class DialogHost extends JFrame {
	/**
	 * The one settings store, loaded from the user data folder at start and saved on close.
	 */
	static final IntKeyedSettings settings = EncryptedTextStore.INSTANCE;
	/** The screen's toolkit; the CSV export puts its text on the clipboard through it. */
	static final Toolkit toolkit = Toolkit.getDefaultToolkit();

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
	final Action toggleAction = new ToggleSelectedAction(table);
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
	private final FrameAction pdfExportAction = new FrameAction(this, Messages.getMessage(7000, "PDF exportieren"));
	private final FrameAction registerAction = new FrameAction(this, Messages.getMessage(9001, "Registrieren..."));
	final FrameAction printAction = new FrameAction(this, Messages.getMessage(6200, "Drucken...")),
			scanPrintAction = new FrameAction(this, Messages.getMessage(6201, "Scannen und drucken...")),
			printerSetupAction = new FrameAction(this, Messages.getMessage(6202, "Druckereinrichtung..."));
	/** The printers, the chosen one selected; read from the settings (key 620) at start. */
	static PrintDialogs.PrinterSelector printerSelector;
	private final FrameAction labelFormatAction = new FrameAction(this, Messages.getMessage(6000, "Etikettenformat..."));
	private final FrameAction newAction = new FrameAction(this, Messages.getMessage(150, "Neu")),
			openAction = new FrameAction(this, Messages.getMessage(151, "Öffnen...")),
			saveAction = new FrameAction(this, Messages.getMessage(152, "Speichern")),
			saveAsAction = new FrameAction(this, Messages.getMessage(153, "Speichern unter..."));
	/** The label: its three sections, fields and rows; the canvas edits its active section. */
	LabelDocument document = new LabelDocument();
	File currentFile;
	boolean modified, loading;
	final DesignCanvas canvas = new DesignCanvas(document.sections[0], this);
	final JComboBox sectionBox = new JComboBox(new String[] { Messages.getMessage(161, "Abschnitt 1"),
			Messages.getMessage(162, "Abschnitt 2"), Messages.getMessage(163, "Abschnitt 3") });
	/** The canvas's action keys with their texts (keys 101 on); a null key begins a sub-menu. */
	private static final String[] DESIGN_ACTIONS = { "undo", "Rückgängig", "redo", "Wiederholen", "copy", "Kopieren",
			"paste", "Einfügen", "delete", "Löschen", "select_all", "Alles auswählen", "properties", "Eigenschaften...",
			"lock", "Sperren", "unlock", "Entsperren", "mark", "Auswählen",
			null, "Platzieren", "put_text", "Text", "put_barcode", "Barcode", "put_2dcode", "2D-Code", "put_line", "Linie",
			"put_rectangle", "Rechteck", "put_ellipse", "Ellipse", "put_image", "Bild",
			null, "Ausrichten", "align_left", "Links", "align_right", "Rechts", "align_top", "Oben", "align_bottom", "Unten",
			"align_horizontal", "Horizontal zentrieren", "align_vertical", "Vertikal zentrieren",
			null, "Anordnen", "to_back", "Eine Ebene nach hinten", "to_bottom", "In den Hintergrund",
			"to_front", "Eine Ebene nach vorn", "to_top", "In den Vordergrund",
			null, "Drehen", "rotate_left", "Links drehen", "rotate_right", "Rechts drehen",
			null, "Verschieben", "move_left", "Nach links", "move_right", "Nach rechts", "move_up", "Nach oben", "move_down", "Nach unten",
			null, "Zoom", "zoomin", "Vergrößern", "zoomout", "Verkleinern", "zoomfit", "Ganze Seite", "zoom100", "Originalgröße" };

	DialogHost() {
		super(Messages.getMessage(10, "Etiketten-Designer"));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		PrinterRegistry.instance.decode(settings.getString(PrintDialogs.PRINTERS_KEY));
		printerSelector = new PrintDialogs.PrinterSelector();
		menu.beginMenu(Messages.getMessage(12, "Datei"));
		menu.addActions(newAction, openAction, saveAction, saveAsAction);
		menu.addActions(printAction, scanPrintAction, printerSetupAction);
		menu.addActions(labelFormatAction, csvExportAction, pdfExportAction, exitAction);
		menu.endMenu();
		buildDesignView();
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
			if (!askSave())
				return;
			settings.setRectangle(savedBounds);
			EncryptedTextStore.INSTANCE.save(settingsFile());
			dispose();
		} else if (action == newAction) {
			if (askSave()) {
				currentFile = null;
				setDocument(new LabelDocument());
			}
		} else if (action == openAction) {
			FileChooser chooser = new FileChooser(settings.getString(112));
			if (settings.getString(102) != null)
				chooser.setDefaultFileName(new File(settings.getString(102)).getName());
			chooser.addAcceptAllFileFilter();
			if (askSave() && chooser.showOpenDialog(this)) {
				setLoading(true);
				FileLoadTask task = new FileLoadTask(this, this, new LabelDocument(), chooser.getSelectedFile());
				task.startAndShow();
				if ((Integer) task.result != 0) {
					setLoading(false);
					showError(this, (Integer) task.result == -2 ? Messages.getMessage(155, "Die Datei hat eine unbekannte Version.")
							: Messages.getMessage(154, "Die Datei konnte nicht gelesen werden."));
				}
			}
		} else if (action == saveAction || action == saveAsAction) {
			save(action == saveAction ? currentFile : null);
		} else if (action == labelFormatAction) {
			LabelFormatDialog.show(this);
		} else if (action == pdfExportAction) {
			PdfExportDialog.show(this);
		} else if (action == csvExportAction) {
			CsvExportDialog.show(this);
		} else if (action == registerAction) {
			showRegistration();
		} else if (action == printAction) {
			PrintDialogs.showPrintDialog(this);
		} else if (action == scanPrintAction) {
			PrintDialogs.showScanDialog(this);
		} else if (action == printerSetupAction) {
			PrintDialogs.showPrinterSetup(this);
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
	 * The design view (first tab): the canvas of the active section in its rulers with a tool bar, its actions named
	 * in the Bearbeiten menu and the canvas's popup menu.
	 */
	private void buildDesignView() {
		canvas.editable = true;
		canvas.ensureHistory();
		canvas.updateActionStates();
		canvas.addMouseListener(canvas);
		canvas.addMouseMotionListener(canvas);
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(sectionBox);
		sectionBox.addActionListener(e -> showSection(sectionBox.getSelectedIndex()));
		JPopupMenu popup = new JPopupMenu();
		JComponent popupMenu = popup;
		menu.beginMenu(Messages.getMessage(100, "Bearbeiten"));
		for (int i = 0, sub = 0; i < DESIGN_ACTIONS.length; i += 2) {
			String text = Messages.getMessage(101 + i / 2, DESIGN_ACTIONS[i + 1]);
			if (DESIGN_ACTIONS[i] == null) {
				if (sub++ > 0)
					menu.endMenu();
				menu.beginMenu(text);
				popup.add(popupMenu = new JMenu(text));
				toolBar.addSeparator();
				continue;
			}
			Action action = canvas.getActionMap().get(DESIGN_ACTIONS[i]);
			action.putValue(Action.NAME, text);
			action.putValue(Action.SHORT_DESCRIPTION, text);
			action.putValue(Action.SMALL_ICON, ComponentFactory.loadIcon("i16_" + DESIGN_ACTIONS[i] + ".png"));
			menu.addActions(action);
			// The canvas binds its keys itself while it has the focus; in the menu they would fire in every view.
			menu.currentMenu.getItem(menu.currentMenu.getItemCount() - 1).setAccelerator(null);
			popupMenu.add(new JMenuItem(action));
			// The canvas keeps the focus, so that its keys (ESC after a put action) still reach it.
			toolBar.add(action).setFocusable(false);
		}
		menu.endMenu();
		menu.endMenu();
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mouseReleased(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					popup.show(canvas, e.getX(), e.getY());
			}
		});
		canvas.addChangeListener(e -> setModified(modified || !loading));
		JPanel panel = nav.addTab(Messages.getMessage(160, "Entwurf"), "design");
		panel.add(toolBar, BorderLayout.NORTH);
		panel.add(new RulerScrollPane(canvas, true));
		setModified(false);
	}

	/**
	 * Shows a section of the label in the canvas; the file keeps it as the active one.
	 */
	void showSection(int index) {
		document.activeSection = index;
		canvas.setDocument(document.sections[index]);
		canvas.repaint();
	}

	/**
	 * Shows a label (new or loaded): its active section in the canvas, its fields and rows in the record table.
	 */
	void setDocument(LabelDocument document) {
		this.document = document;
		showRecords(document.strings, document.rows);
		sectionBox.setSelectedIndex(document.activeSection);
		showSection(document.activeSection);
		setModified(false);
	}

	void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Sets the modified state and shows it with the file's name in the title.
	 */
	void setModified(boolean modified) {
		this.modified = modified;
		setTitle(Messages.getMessage(10, "Etiketten-Designer") + " - "
				+ (currentFile == null ? Messages.getMessage(156, "Unbenannt") : currentFile.getName()) + (modified ? " *" : ""));
	}

	/**
	 * Saves the label with the record table's fields and rows to the file, or to one the user chooses (null);
	 * false when nothing was saved.
	 */
	boolean save(File file) {
		if (file == null) {
			FileChooser chooser = new FileChooser(settings.getString(112));
			chooser.addAcceptAllFileFilter();
			if (!chooser.showOpenDialog(this) || (file = chooser.getSelectedFile()).exists() && !confirmOverwrite(this))
				return false;
		}
		document.strings = table.getColumnNames();
		document.rows = copyRows();
		if (!document.saveFile(file)) {
			showWriteError(this);
			return false;
		}
		currentFile = file;
		settings.setString(102, file.getAbsolutePath());
		settings.setString(112, file.getParent());
		setModified(false);
		return true;
	}

	/**
	 * Before the label is closed or replaced: a modified label may be saved first; false when the user cancels.
	 */
	boolean askSave() {
		if (!modified)
			return true;
		int answer = JOptionPane.showConfirmDialog(this, Messages.getMessage(157, "Das Etikett wurde geändert. Änderungen speichern?"),
				null, JOptionPane.YES_NO_CANCEL_OPTION);
		return answer == JOptionPane.NO_OPTION || answer == JOptionPane.YES_OPTION && save(currentFile);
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

	/**
	 * Print attributes for a sheet: its media size, the whole sheet printable, and landscape for a sheet wider than high.
	 */
	static HashPrintRequestAttributeSet createAttributes(LabelSpec spec) {
		HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		float width = (float) Math.min(spec.pageWidth, spec.pageHeight), height = (float) Math.max(spec.pageWidth, spec.pageHeight);
		attributes.add(MediaSize.findMedia(width, height, MediaSize.MM));
		attributes.add(new MediaPrintableArea(0, 0, width, height, MediaPrintableArea.MM));
		attributes.add(spec.pageWidth > spec.pageHeight ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);
		return attributes;
	}

	/**
	 * Shows a print error; null (the job was sent) shows nothing.
	 */
	void reportPrintError(Window parent, PrinterException e) {
		if (e != null)
			showError(parent, Messages.getMessage(6203, "Der Druck ist fehlgeschlagen:") + " " + e.getMessage());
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

	/**
	 * The properties dialog of the selected items; true when they were changed (OK).
	 */
	boolean confirm(MultiProperty memo) {
		return PropertiesDialog.show(this, memo);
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
