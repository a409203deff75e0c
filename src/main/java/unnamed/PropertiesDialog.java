/*
 * Builds one properties dialog for the items wrapped in a MultiProperty. Every widget is created
 * and filled from memo, falling back to a default where the kind lacks a property. Only the rows
 * for the items' kind are placed, using the x, y and bottom cursor of row, block and column.
 * BarcodeOptionsActionListener drives enabling and the OK/Cancel result. After OK, every widget
 * value is written back through memo.setProperty, several with index conversions that mirror the
 * filling step, and memo.reset applies them; a failing reset restores each item's previous
 * content.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The properties dialog of the selected items (DialogHost.confirm): the widgets BarcodeOptionsActionListener
 * works with, plus plain ones for the properties it has none for. Only the parts of the items' kind
 * (getItemType: 1 barcode, 2 ellipse, 3 image, 4 line, 5 rectangle, 6 text, 7 2D code) are shown.
 */
final class PropertiesDialog {
	/**
	 * Receives every component that row and block place.
	 */
	private final OptionDialog dialog;
	private final MultiProperty memo;
	/**
	 * x and y are the layout cursor of the current column; bottom is the lowest y any column
	 * reached, read after the final column(0) call.
	 */
	private int x, y, bottom;

	private PropertiesDialog(OptionDialog dialog, MultiProperty memo) {
		this.dialog = dialog;
		this.memo = memo;
	}

	/** The item value, or the default where the kind has no such property. */
	private Object get(int property, Object defaultValue) {
		// Lets the same code fill every kind: a missing property gives the typed default instead
		// of failing on a cast.
		return memo.hasProperty(property) ? memo.getProperty(property) : defaultValue;
	}

	/**
	 * The current column's y is folded into bottom before the cursor moves, so a later call with
	 * any x records where the previous column ended.
	 */
	private void column(int columnX) {
		bottom = Math.max(bottom, y);
		x = columnX;
		y = 10;
	}

	/** One row of components (a String is a caption), each followed by its width. */
	private void row(Object... cells) {
		// Cells come in pairs of component and width, with a 5 px gap. For example, ("Text:", 105,
		// combo, 190) puts the label at x and the combo at x + 110. A null cell still advances by
		// its width, which indents a widget under a column of labels.
		int cellX = x;
		for (int i = 0; i < cells.length; i += 2) {
			int width = (Integer) cells[i + 1];
			if (cells[i] != null)
				dialog.addComponent(cells[i] instanceof String ? new JLabel((String) cells[i]) : (JComponent) cells[i], cellX, y, width, 20);
			cellX += width + 5;
		}
		y += 25;
	}

	/**
	 * Blocks always take the full 300 px column width; y moves past the height plus a 5 px gap.
	 */
	private void block(JComponent component, int height) {
		dialog.addComponent(component, x, y, 300, height);
		y += height + 5;
	}

	/**
	 * Index 0 always holds firstItem, and index i holds the (i - 1)th entry. Without items the
	 * entries are numbers counting from first: comboOf(3, 88, ...) shows "3" at index 1 and "90"
	 * at index 88. The conversions when filling and writing back rely on this offset.
	 */
	private static JComboBox comboOf(int first, int count, String firstItem, Object[] items) {
		JComboBox combo = new JComboBox();
		combo.addItem(firstItem);
		for (int i = 0; i < count; i++)
			combo.addItem(items == null ? String.valueOf(first + i) : items[i]);
		return combo;
	}

	/** Shows the dialog; on OK the changed values go to the items (memo.setProperty, memo.reset) and it returns true. */
	static boolean show(DialogHost host, MultiProperty memo) {
		// Selects which parts are placed below (kinds as listed in the class comment); memo is
		// expected to hold items of one kind.
		int kind = memo.getItemType();
		OptionDialog dialog = new OptionDialog(host, Messages.getMessage(4100, "Eigenschaften"), 640, 400);
		PropertiesDialog p = new PropertiesDialog(dialog, memo);

		// The widgets of BarcodeOptionsActionListener, in the order it takes them.
		JButton okButton = dialog.addOkButton(0, 0, 100);
		JButton cancelButton = dialog.addCancelButton(0, 0, 100);
		// Read after the dialog closes: only a value of 1 leads to the write-back.
		Counter result = new Counter();
		JButton imageBrowseButton = new JButton(Messages.getMessage(4101, "Bild laden..."));
		JButton imagePathBrowseButton = new JButton("...");
		JTextField imagePathField = ComponentFactory.createTextField((String) p.get(302, ""));
		ImagePanel imagePanel = new ImagePanel();
		JButton clearImageButton = new JButton(Messages.getMessage(4102, "Bild entfernen"));
		JCheckBox boldCheck = new JCheckBox(Messages.getMessage(4103, "Fett"));
		JCheckBox italicCheck = new JCheckBox(Messages.getMessage(4104, "Kursiv"));
		JCheckBox underlineCheck = new JCheckBox(Messages.getMessage(4105, "Unterstrichen"));
		JCheckBox strikeCheck = new JCheckBox(Messages.getMessage(4106, "Durchgestrichen"));
		// The preview reads the font name and size (plain widgets) and the shrink check and size.
		JTextField fontField = ComponentFactory.createTextField((String) p.get(400, "SansSerif"));
		FormattedSpinner fontSizeSpinner = ComponentFactory.createDecimalSpinner(3.5f, 0.5f, 500f, 0.5f, 0);
		JCheckBox sizeCheck = new JCheckBox(Messages.getMessage(4107, "Verkleinern bis:"));
		JLabel sizeLabel = new JLabel("mm");
		FormattedSpinner sizeSpinner = ComponentFactory.createDecimalSpinner(2.5f, 0.5f, 500f, 0.5f, 0);
		PreviewPanel previewPanel = new PreviewPanel(memo, fontSizeSpinner, fontField,
				new CheckBoxFlagsProvider(boldCheck, italicCheck, underlineCheck, strikeCheck), sizeCheck, sizeSpinner);
		ColorButton colorButton = new ColorButton(dialog);
		// Ellipses and rectangles use this check for their fill; the other kinds use it for a
		// background.
		JCheckBox colorCheck = new JCheckBox(kind == 2 || kind == 5 ? Messages.getMessage(4108, "Füllung:") : Messages.getMessage(4109, "Hintergrund:"));
		JCheckBox imageCheck = new JCheckBox(Messages.getMessage(4110, "Bild aus Datei laden"));
		JCheckBox defaultQuietZoneCheck = new JCheckBox(Messages.getMessage(4111, "Standard-Ruhezone"));
		JLabel quietZoneRatioLabel = new JLabel(Messages.getMessage(4112, "Ruhezone:"));
		FormattedSpinner quietZoneRatioSpinner = ComponentFactory.createDecimalSpinner(10d, 0d, 100d, 1d, 0);
		FormattedSpinner cornerRadiusSpinner = ComponentFactory.createDecimalSpinner(1d, 0d, 100d, 0.5d, 0);
		JCheckBox cornerRadiusCheck = new JCheckBox(Messages.getMessage(4113, "Eckenradius:"));
		// Never shown: colour and line width are always editable.
		JCheckBox rotateCheck = new JCheckBox("", true);
		ColorButton foregroundColorButton = new ColorButton(dialog);
		FormattedSpinner lineWidthSpinner = ComponentFactory.createDecimalSpinner(0.1d, 0d, 50d, 0.1d, 0);
		JLabel lineWidthLabel = new JLabel("mm");
		RotationPanel rotationPanel = new RotationPanel();
		JComboBox typeCombo = new JComboBox(BarcodeType.values());
		KeywordHighlighter keywordHighlighter = new KeywordHighlighter();
		JTextField codeField = ComponentFactory.createTextField((String) p.get(201, ""));
		codeField.setHighlighter(keywordHighlighter);
		InsertMenuButton insertMenuButton = new InsertMenuButton("...", codeField, "", "");
		Color highlightColor = new Color(0xC8E6FF);
		JCheckBox checksumCheck = new JCheckBox(Messages.getMessage(4114, "Prüfziffer anfügen"));
		JCheckBox checksumOptionCheck = new JCheckBox(Messages.getMessage(4115, "Mit Prüfziffer"));
		JCheckBox textOptionCheck = new JCheckBox(Messages.getMessage(4116, "Klartext anzeigen"));
		JCheckBox textOptionSubCheck = new JCheckBox(Messages.getMessage(4117, "Volle Strichhöhe"));
		JCheckBox humanReadableCheck = new JCheckBox(Messages.getMessage(4118, "Klartext an Breite anpassen"));
		JCheckBox moduleWidthCheck = new JCheckBox(Messages.getMessage(4119, "Modulbreite:"));
		FormattedSpinner moduleWidthSpinner = ComponentFactory.createDecimalSpinner(0.33d, 0d, 10d, 0.01d, 0);
		JLabel moduleWidthLabel = new JLabel("mm");
		JLabel ratioLabel = new JLabel(Messages.getMessage(4120, "Verhältnis:"));
		JComboBox ratioCombo = new JComboBox();
		// Eleven Float items from 2.0 to 3.0 in steps of 0.1.
		for (int i = 20; i <= 30; i++)
			ratioCombo.addItem(i / 10f);
		JCheckBox extraTextCheck = new JCheckBox(Messages.getMessage(4121, "Eigener Klartext:"));
		JTextField extraTextField = ComponentFactory.createTextField((String) p.get(211, ""));
		JComboBox formatCombo = new JComboBox(BarcodeFormat.values());
		JLabel qrVersionLabel = new JLabel(Messages.getMessage(4122, "Version:"));
		// The array is reused. The Data Matrix loop overwrites only its first 30 entries, and
		// comboOf reads only count entries, so the leftover QR labels at 30 to 39 are never shown
		// there.
		String[] sizes = new String[40];
		for (int i = 0; i < 40; i++)
			sizes[i] = (i + 1) + " (" + BarcodeWriterOptions.qrSizes[i].width + " x " + BarcodeWriterOptions.qrSizes[i].height + ")";
		String auto = Messages.getMessage(4123, "Automatisch");
		JComboBox qrVersionCombo = comboOf(0, 40, auto, sizes);
		JLabel dataMatrixSizeLabel = new JLabel(Messages.getMessage(4124, "Größe:"));
		for (int i = 0; i < 30; i++)
			sizes[i] = BarcodeWriterOptions.dataMatrixSizes[i].width + " x " + BarcodeWriterOptions.dataMatrixSizes[i].height;
		JComboBox dataMatrixSizeCombo = comboOf(0, 30, auto, sizes);
		JLabel dataMatrixShapeLabel = new JLabel(Messages.getMessage(4125, "Form:"));
		JComboBox dataMatrixShapeCombo = comboOf(0, 2, auto, new String[] { Messages.getMessage(4126, "Quadratisch"), Messages.getMessage(4127, "Rechteckig") });
		JLabel pdfColumnsLabel = new JLabel(Messages.getMessage(4128, "Spalten:"));
		JComboBox pdfColumnsCombo = comboOf(1, 30, auto, null);
		JLabel pdfRowsLabel = new JLabel(Messages.getMessage(4129, "Zeilen:"));
		JComboBox pdfRowsCombo = comboOf(3, 88, auto, null);
		JLabel aztecSizeLabel = new JLabel(Messages.getMessage(4124, "Größe:"));
		// Negative layer counts are the compact symbols (15 to 27 modules), positive ones the full ones.
		sizes = new String[36];
		for (int i = 0; i < 36; i++) {
			int size = i < 4 ? 15 + 4 * i : BarcodeWriterOptions.aztecSizes[i - 4].width;
			sizes[i] = size + " x " + size + (i < 4 ? " " + Messages.getMessage(4130, "(kompakt)") : "");
		}
		JComboBox aztecSizeCombo = comboOf(0, 36, auto, sizes);
		JLabel eccLabel = new JLabel(Messages.getMessage(4131, "Fehlerkorrektur:"));
		JLabel aztecEccLabel = new JLabel("%");
		// The selected index, 0 to 3, is the stored QR error correction level.
		JComboBox qrEccCombo = new JComboBox(new String[] { "L (7%)", "M (15%)", "Q (25%)", "H (30%)" });
		// Index 0 shows "0" and index i shows "i", so the index equals the PDF417 level from 0 to
		// 8.
		JComboBox pdfEccCombo = comboOf(1, 8, "0", null);
		FormattedSpinner aztecEccSpinner = ComponentFactory.createIntegerSpinner(23, 5, 95, 1);
		KeywordHighlighter formatHighlighter = new KeywordHighlighter();
		// Property 100 feeds contentArea only for kind 7 and textArea only for kind 6; the
		// write-back picks the same area by kind.
		JTextArea contentArea = ComponentFactory.createTextArea((String) (kind == 7 ? p.get(100, "") : ""));
		contentArea.setHighlighter(formatHighlighter);
		InsertMenuButton formatInsertButton = new InsertMenuButton(Messages.getMessage(4132, "Steuerzeichen"), contentArea, "", "");
		// The template menu has no target field; it is given the template names and their
		// replacements.
		InsertMenuButton templateMenu = new InsertMenuButton(Messages.getMessage(4133, "Vorlagen"), null, "", "", QrTemplates.getNames());
		for (String name : QrTemplates.getNames())
			templateMenu.addReplacement(name, QrTemplates.getTemplate(name));
		templateMenu.enableReplaceMode();
		JCheckBox charsetCheck = new JCheckBox(Messages.getMessage(4134, "Zeichensatz:"));
		JComboBox charsetCombo = new JComboBox(EncodingConstants.encodingNames);
		JCheckBox minimumCheck = new JCheckBox(Messages.getMessage(4135, "Modulgröße:"));
		FormattedSpinner minimumSpinner = ComponentFactory.createDecimalSpinner(0.5d, 0d, 10d, 0.05d, 0);
		JLabel minimumSpinnerLabel = new JLabel("mm");
		JLabel minimumHintLabel = new JLabel();
		JCheckBox quietZoneCheck = new JCheckBox(Messages.getMessage(4112, "Ruhezone:"));
		FormattedSpinner quietZoneSpinner = ComponentFactory.createIntegerSpinner(4, 0, 100, 1);
		JLabel quietZoneLabel = new JLabel(Messages.getMessage(4136, "Module"));

		// Plain widgets for the properties the listener has none for.
		JTextArea textArea = ComponentFactory.createTextArea((String) (kind == 6 ? p.get(100, "") : ""));
		JComboBox alignCombo = new JComboBox(new String[] { Messages.getMessage(4137, "Links"), Messages.getMessage(4138, "Rechts"),
				Messages.getMessage(4139, "Zentriert"), Messages.getMessage(4140, "Blocksatz") });
		JComboBox verticalCombo = new JComboBox(new String[] { Messages.getMessage(4141, "Oben"), Messages.getMessage(4142, "Mitte"),
				Messages.getMessage(4143, "Unten") });
		JCheckBox wrapCheck = new JCheckBox(Messages.getMessage(4144, "Zeilenumbruch"));
		JCheckBox trimCheck = new JCheckBox(Messages.getMessage(4145, "Leerzeilen entfernen"));
		// sides keeps the order top, right, bottom, left, which the spinners and the change check
		// at the end also use.
		Padding padding = (Padding) p.get(500, new Padding());
		double[] sides = { padding.top, padding.right, padding.bottom, padding.left };
		FormattedSpinner[] paddingSpinners = new FormattedSpinner[4];
		for (int i = 0; i < 4; i++)
			paddingSpinners[i] = ComponentFactory.createDecimalSpinner(sides[i], 0d, 100d, 0.5d, 0);
		JComboBox placementCombo = new JComboBox(new String[] { Messages.getMessage(4146, "Strecken"), Messages.getMessage(4147, "Oben links"),
				Messages.getMessage(4148, "Oben Mitte"), Messages.getMessage(4149, "Oben rechts"), Messages.getMessage(4150, "Mitte links"),
				Messages.getMessage(4142, "Mitte"), Messages.getMessage(4151, "Mitte rechts"), Messages.getMessage(4152, "Unten links"),
				Messages.getMessage(4153, "Unten Mitte"), Messages.getMessage(4154, "Unten rechts") });
		StrokeChooser strokeChooser = new StrokeChooser();
		JCheckBox boldTextCheck = new JCheckBox(Messages.getMessage(4155, "Klartext fett"));
		JCheckBox hideTextCheck = new JCheckBox(Messages.getMessage(4156, "Hinweis bei ungültigem Code ausblenden"));

		// Fill from the items.
		imageCheck.setSelected((Boolean) p.get(301, false));
		imagePanel.setImageBytes((byte[]) p.get(300, null));
		// Style bits: 1 is bold, 2 italic, 4 underline, 8 strike-through; e.g. 5 checks bold and
		// underline. The same bits are rebuilt when writing back.
		int style = (Integer) p.get(401, 0);
		JCheckBox[] styleChecks = { boldCheck, italicCheck, underlineCheck, strikeCheck };
		for (int i = 0; i < 4; i++)
			styleChecks[i].setSelected((style & 1 << i) != 0);
		fontSizeSpinner.setValue(p.get(402, 3.5f));
		sizeCheck.setSelected((Boolean) p.get(404, false));
		sizeSpinner.setValue(p.get(405, 2.5f));
		colorButton.setColor((CmykColor) p.get(3, CmykColor.WHITE));
		colorCheck.setSelected((Boolean) p.get(2, false));
		// A negative quiet zone means the writer's default, and a missing property counts as -0.1.
		// The spinner keeps its 10 unless a real value is stored.
		double quietZone = (Double) p.get(213, -.1);
		defaultQuietZoneCheck.setSelected(quietZone < 0);
		if (quietZone >= 0)
			quietZoneRatioSpinner.setValue(quietZone);
		cornerRadiusSpinner.setValue(p.get(7, 1d));
		cornerRadiusCheck.setSelected((Boolean) p.get(6, false));
		foregroundColorButton.setColor((CmykColor) p.get(1, CmykColor.BLACK));
		lineWidthSpinner.setValue(p.get(4, 0.1d));
		rotationPanel.setOrientation((Integer) p.get(5, 1));
		typeCombo.setSelectedItem(p.get(200, BarcodeType.CODE128));
		checksumCheck.setSelected((Boolean) p.get(205, false));
		checksumOptionCheck.setSelected((Boolean) p.get(204, false));
		textOptionCheck.setSelected((Boolean) p.get(202, true));
		textOptionSubCheck.setSelected((Boolean) p.get(203, true));
		humanReadableCheck.setSelected((Boolean) p.get(403, true));
		moduleWidthCheck.setSelected((Boolean) p.get(207, false));
		moduleWidthSpinner.setValue(p.get(208, 0.33d));
		// A ratio of 0 leaves the writer's own 2.5.
		float ratio = (Float) p.get(206, 0f);
		ratioCombo.setSelectedItem(ratio == 0 ? 2.5f : ratio);
		extraTextCheck.setSelected((Boolean) p.get(210, false));
		formatCombo.setSelectedItem(p.get(600, BarcodeFormat.QRCODE));
		qrVersionCombo.setSelectedIndex((Integer) p.get(610, 0));
		dataMatrixSizeCombo.setSelectedIndex((Integer) p.get(620, 0));
		dataMatrixShapeCombo.setSelectedIndex((Integer) p.get(621, 0));
		CellSize pdfSize = (CellSize) p.get(630, new CellSize(0, 0));
		// The columns combo index equals the column count, and 0 is automatic.
		pdfColumnsCombo.setSelectedIndex(pdfSize.width);
		// Combo index i shows i + 2 rows, so a stored height h selects index h - 2: 10 rows select
		// index 8. A height of 0 selects automatic.
		pdfRowsCombo.setSelectedIndex(pdfSize.height == 0 ? 0 : pdfSize.height - 2);
		int aztecSize = (Integer) p.get(640, 0);
		// A negative value -n is a compact size and selects index n (e.g. -2 selects 19 x 19); 0
		// is automatic; a positive layer count n selects n + 4, past the four compact entries.
		aztecSizeCombo.setSelectedIndex(aztecSize < 0 ? -aztecSize : aztecSize == 0 ? 0 : aztecSize + 4);
		qrEccCombo.setSelectedIndex((Integer) p.get(611, 1));
		pdfEccCombo.setSelectedIndex((Integer) p.get(631, 2));
		aztecEccSpinner.setValue(p.get(641, 23));
		charsetCheck.setSelected((Boolean) p.get(606, false));
		charsetCombo.setSelectedItem(p.get(605, "UTF-8"));
		minimumCheck.setSelected((Boolean) p.get(601, false));
		minimumSpinner.setValue(p.get(602, 0.5d));
		quietZoneCheck.setSelected((Boolean) p.get(603, true));
		quietZoneSpinner.setValue(p.get(604, 4));
		// Alignment codes are stored 1-based, while combo indexes are 0-based; the write-back adds
		// 1 again.
		alignCombo.setSelectedIndex((Integer) p.get(101, 1) - 1);
		verticalCombo.setSelectedIndex((Integer) p.get(102, 1) - 1);
		wrapCheck.setSelected((Boolean) p.get(103, true));
		trimCheck.setSelected((Boolean) p.get(104, false));
		placementCombo.setSelectedIndex((Integer) p.get(303, 5));
		strokeChooser.setSelection((Integer) p.get(8, 0), (Boolean) p.get(9, false));
		boldTextCheck.setSelected((Boolean) p.get(214, false));
		hideTextCheck.setSelected((Boolean) p.get(212, false));

		// Place the parts of this kind: settings on the left, font, colours and orientation on the right.
		p.column(10);
		if (kind == 6) {
			p.row(Messages.getMessage(4157, "Text:"), 300);
			p.block(new JScrollPane(textArea), 80);
			p.row(Messages.getMessage(4158, "Ausrichtung:"), 105, alignCombo, 190);
			p.row(Messages.getMessage(4159, "Vertikal:"), 105, verticalCombo, 190);
			p.row(wrapCheck, 125, trimCheck, 170);
		} else if (kind == 3) {
			p.row(imageCheck, 300);
			p.row(Messages.getMessage(4160, "Datei:"), 50, imagePathField, 210, imagePathBrowseButton, 30);
			p.block(imagePanel, 150);
			p.row(imageBrowseButton, 147, clearImageButton, 148);
			p.row(Messages.getMessage(4161, "Platzierung:"), 105, placementCombo, 190);
		} else if (kind == 1) {
			p.row(Messages.getMessage(4162, "Typ:"), 105, typeCombo, 190);
			p.row(Messages.getMessage(4163, "Code:"), 105, codeField, 155, insertMenuButton, 30);
			p.row(textOptionCheck, 300);
			p.row(humanReadableCheck, 300);
			p.row(boldTextCheck, 300);
			p.row(extraTextCheck, 125, extraTextField, 170);
			p.row(checksumCheck, 150, checksumOptionCheck, 145);
			p.row(textOptionSubCheck, 300);
			p.row(hideTextCheck, 300);
			p.row(moduleWidthCheck, 125, moduleWidthSpinner, 70, moduleWidthLabel, 40);
			p.row(ratioLabel, 125, ratioCombo, 70);
			p.row(defaultQuietZoneCheck, 300);
			p.row(quietZoneRatioLabel, 125, quietZoneRatioSpinner, 70, new JLabel(Messages.getMessage(4136, "Module")), 60);
		} else if (kind == 7) {
			p.row(Messages.getMessage(4164, "Format:"), 105, formatCombo, 190);
			p.row(Messages.getMessage(4165, "Inhalt:"), 300);
			p.block(new JScrollPane(contentArea), 80);
			p.row(formatInsertButton, 147, templateMenu, 148);
			// The rows of one format's options share their places with the other formats'.
			p.row(qrVersionLabel, 105, qrVersionCombo, 190);
			p.y -= 25;
			p.row(dataMatrixSizeLabel, 105, dataMatrixSizeCombo, 190);
			p.y -= 25;
			p.row(pdfColumnsLabel, 105, pdfColumnsCombo, 190);
			p.y -= 25;
			p.row(aztecSizeLabel, 105, aztecSizeCombo, 190);
			p.row(dataMatrixShapeLabel, 105, dataMatrixShapeCombo, 190);
			p.y -= 25;
			p.row(pdfRowsLabel, 105, pdfRowsCombo, 190);
			p.row(eccLabel, 105, qrEccCombo, 190);
			p.y -= 25;
			// No label here: the ECC label placed in the row above is shared, and the 105 skip
			// lines this combo up under qrEccCombo.
			p.row(null, 105, pdfEccCombo, 190);
			p.y -= 25;
			p.row(null, 105, aztecEccSpinner, 70, aztecEccLabel, 30);
			p.row(charsetCheck, 105, charsetCombo, 190);
			p.row(minimumCheck, 105, minimumSpinner, 70, minimumSpinnerLabel, 40);
			p.row(quietZoneCheck, 105, quietZoneSpinner, 70, quietZoneLabel, 60);
			p.row(minimumHintLabel, 300);
		} else {
			p.row(Messages.getMessage(4166, "Linienfarbe:"), 105, foregroundColorButton, 60);
			p.row(Messages.getMessage(4167, "Linienstärke:"), 105, lineWidthSpinner, 70, lineWidthLabel, 40);
			p.row(Messages.getMessage(4168, "Linienart:"), 105, strokeChooser, 190);
			if (kind != 4)
				p.row(colorCheck, 105, colorButton, 60);
			if (kind == 5)
				p.row(cornerRadiusCheck, 125, cornerRadiusSpinner, 70, new JLabel("mm"), 40);
		}
		// Only images and texts get the padding spinners.
		if (kind == 3 || kind == 6) {
			p.row(Messages.getMessage(4169, "Innenabstand oben, rechts, unten, links (mm):"), 300);
			p.row(paddingSpinners[0], 71, paddingSpinners[1], 71, paddingSpinners[2], 71, paddingSpinners[3], 72);
		}
		// One column is 320 wide. Items with property 5 get the second column at x = 330 and a
		// width of 640.
		int width = 320;
		if (memo.hasProperty(5)) {
			width = 640;
			p.column(330);
			if (kind == 1 || kind == 6) {
				p.row(Messages.getMessage(4170, "Schriftart:"), 105, fontField, 190);
				p.row(Messages.getMessage(4171, "Schriftgröße:"), 105, fontSizeSpinner, 70, new JLabel("mm"), 40);
				p.row(boldCheck, 145, italicCheck, 150);
				p.row(underlineCheck, 145, strikeCheck, 150);
				if (kind == 6)
					p.row(sizeCheck, 125, sizeSpinner, 70, sizeLabel, 40);
				p.block(previewPanel, 60);
			}
			// Image items get no line colour row here.
			if (kind != 3)
				p.row(Messages.getMessage(4172, "Farbe:"), 105, foregroundColorButton, 60);
			p.row(colorCheck, 105, colorButton, 60);
			p.row(Messages.getMessage(4173, "Drehung:"), 70, rotationPanel, 225);
		}
		// Only folds the last column's y into bottom.
		p.column(0);
		// Both buttons sit right-aligned 5 px under the lowest row, 110 px apart, in scaled
		// coordinates.
		okButton.setLocation(DialogHost.scale(width - 220), DialogHost.scale(p.bottom + 5));
		cancelButton.setLocation(DialogHost.scale(width - 110), DialogHost.scale(p.bottom + 5));
		// The content height leaves 35 px under the lowest row for the buttons, then pack sizes
		// the dialog to it.
		dialog.getContentPane().setPreferredSize(new Dimension(width, p.bottom + 35));
		dialog.pack();
		dialog.setLocationRelativeTo(host);

		// The constructor takes the widgets positionally, so the argument order must stay in step
		// with BarcodeOptionsActionListener's parameters.
		BarcodeOptionsActionListener listener = new BarcodeOptionsActionListener(okButton, cancelButton, result, dialog, imageBrowseButton,
				imagePathBrowseButton, imagePathField, imagePanel, clearImageButton, boldCheck, italicCheck, underlineCheck, strikeCheck,
				previewPanel, sizeCheck, sizeLabel, sizeSpinner, colorButton, colorCheck, imageCheck, defaultQuietZoneCheck, quietZoneRatioLabel, quietZoneRatioSpinner,
				cornerRadiusSpinner, cornerRadiusCheck, rotateCheck, foregroundColorButton, lineWidthSpinner, lineWidthLabel, rotationPanel, typeCombo,
				keywordHighlighter, insertMenuButton, highlightColor, checksumCheck, checksumOptionCheck, textOptionCheck, textOptionSubCheck,
				humanReadableCheck, moduleWidthCheck, moduleWidthSpinner, moduleWidthLabel, ratioLabel, ratioCombo, extraTextCheck,
				extraTextField, formatCombo, qrVersionLabel, qrVersionCombo, dataMatrixSizeLabel, dataMatrixSizeCombo, dataMatrixShapeLabel,
				dataMatrixShapeCombo, pdfColumnsLabel, pdfColumnsCombo, pdfRowsLabel, pdfRowsCombo, aztecSizeLabel, aztecSizeCombo, eccLabel,
				aztecEccLabel, qrEccCombo, pdfEccCombo, aztecEccSpinner, formatHighlighter, formatInsertButton, templateMenu,
				contentArea, charsetCheck, charsetCombo, minimumCheck, minimumSpinner, minimumSpinnerLabel, minimumHintLabel,
				quietZoneCheck, quietZoneSpinner, quietZoneLabel);
		// Only these buttons and the three combos below report to the listener; the other widgets
		// just hold values until the write-back.
		for (AbstractButton button : new AbstractButton[] { okButton, cancelButton, imageBrowseButton, imagePathBrowseButton, clearImageButton,
				boldCheck, italicCheck, underlineCheck, strikeCheck, sizeCheck, colorCheck, imageCheck, defaultQuietZoneCheck, cornerRadiusCheck, rotateCheck,
				checksumOptionCheck, textOptionCheck, moduleWidthCheck, extraTextCheck, charsetCheck, minimumCheck, quietZoneCheck })
			button.addActionListener(listener);
		for (JComboBox combo : new JComboBox[] { typeCombo, formatCombo, dataMatrixSizeCombo })
			combo.addActionListener(listener);
		// Typing in the font field or the two spinner editors repaints the preview straight away,
		// before the spinner value is committed.
		RepaintTask repaintTask = new RepaintTask(previewPanel);
		fontField.getDocument().addDocumentListener(repaintTask);
		for (JSpinner spinner : new JSpinner[] { fontSizeSpinner, sizeSpinner })
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getDocument().addDocumentListener(repaintTask);
		sizeCheck.addActionListener(e -> previewPanel.repaint());
		// Sets the initial enabled and visible states before the dialog is shown.
		listener.updateControlStates();
		dialog.setVisible(true);
		// Cancel or closing the dialog leaves the items untouched.
		if (result.getValue() != 1)
			return false;

		// Barcode2D.reset refuses an empty content; each item then gets its own content back.
		ArrayList<Object> contents = new ArrayList<>();
		for (Object item : memo.items)
			contents.add(((Drawable) item).getProperty(100));
		// Write back; MultiProperty passes on only the properties of the kind whose values changed.
		memo.setProperty(1, foregroundColorButton.getColor());
		memo.setProperty(2, colorCheck.isSelected());
		memo.setProperty(3, colorButton.getColor());
		memo.setProperty(4, lineWidthSpinner.getValue());
		memo.setProperty(5, rotationPanel.getOrientation());
		memo.setProperty(6, cornerRadiusCheck.isSelected());
		memo.setProperty(7, cornerRadiusSpinner.getValue());
		memo.setProperty(8, strokeChooser.getSelectedIndex());
		memo.setProperty(9, strokeChooser.isRounded());
		memo.setProperty(100, kind == 7 ? contentArea.getText() : textArea.getText());
		memo.setProperty(101, alignCombo.getSelectedIndex() + 1);
		memo.setProperty(102, verticalCombo.getSelectedIndex() + 1);
		memo.setProperty(103, wrapCheck.isSelected());
		memo.setProperty(104, trimCheck.isSelected());
		memo.setProperty(200, typeCombo.getSelectedItem());
		memo.setProperty(201, codeField.getText());
		memo.setProperty(202, textOptionCheck.isSelected());
		memo.setProperty(203, textOptionSubCheck.isSelected());
		memo.setProperty(204, checksumOptionCheck.isSelected());
		memo.setProperty(205, checksumCheck.isSelected());
		// The ratio is written only if one was stored or the user picked something other than the
		// 2.5 shown for an unset value, so an unset ratio stays 0.
		if (ratio != 0 || (Float) ratioCombo.getSelectedItem() != 2.5f)
			memo.setProperty(206, ratioCombo.getSelectedItem());
		memo.setProperty(207, moduleWidthCheck.isSelected());
		memo.setProperty(208, moduleWidthSpinner.getValue());
		memo.setProperty(210, extraTextCheck.isSelected());
		memo.setProperty(211, extraTextField.getText());
		memo.setProperty(212, hideTextCheck.isSelected());
		// With the default box checked, a stored negative value is kept and a non-negative one
		// becomes -0.1: 5.0 becomes -0.1, while -0.3 stays -0.3.
		memo.setProperty(213, defaultQuietZoneCheck.isSelected() ? Math.min(quietZone, -.1) : quietZoneRatioSpinner.getValue());
		memo.setProperty(214, boldTextCheck.isSelected());
		memo.setProperty(300, imagePanel.getImageBytes());
		memo.setProperty(301, imageCheck.isSelected());
		memo.setProperty(302, imagePathField.getText());
		memo.setProperty(303, placementCombo.getSelectedIndex());
		memo.setProperty(400, fontField.getText());
		memo.setProperty(401, (boldCheck.isSelected() ? 1 : 0) | (italicCheck.isSelected() ? 2 : 0) | (underlineCheck.isSelected() ? 4 : 0)
				| (strikeCheck.isSelected() ? 8 : 0));
		memo.setProperty(402, fontSizeSpinner.getValue());
		memo.setProperty(403, humanReadableCheck.isSelected());
		memo.setProperty(404, sizeCheck.isSelected());
		memo.setProperty(405, sizeSpinner.getValue());
		double[] newSides = new double[4];
		for (int i = 0; i < 4; i++)
			newSides[i] = (Double) paddingSpinners[i].getValue();
		// Padding is replaced only when a side changed. The new Padding keeps the old unit, mode
		// and style.
		if (!Arrays.equals(sides, newSides))
			memo.setProperty(500, new Padding(padding.unit, padding.mode, padding.style, 0, false, newSides[0], newSides[1], newSides[2], newSides[3]));
		memo.setProperty(600, formatCombo.getSelectedItem());
		memo.setProperty(601, minimumCheck.isSelected());
		memo.setProperty(602, minimumSpinner.getValue());
		memo.setProperty(603, quietZoneCheck.isSelected());
		memo.setProperty(604, quietZoneSpinner.getValue());
		memo.setProperty(605, charsetCombo.getSelectedItem());
		memo.setProperty(606, charsetCheck.isSelected());
		memo.setProperty(610, qrVersionCombo.getSelectedIndex());
		memo.setProperty(611, qrEccCombo.getSelectedIndex());
		memo.setProperty(620, dataMatrixSizeCombo.getSelectedIndex());
		memo.setProperty(621, dataMatrixShapeCombo.getSelectedIndex());
		int rows = pdfRowsCombo.getSelectedIndex();
		// Inverse of the filling step: index 8 stores 10 rows, and index 0 stores 0 for automatic.
		memo.setProperty(630, new CellSize(pdfColumnsCombo.getSelectedIndex(), rows == 0 ? 0 : rows + 2));
		memo.setProperty(631, pdfEccCombo.getSelectedIndex());
		int aztecIndex = aztecSizeCombo.getSelectedIndex();
		// Inverse of the filling step: indexes 1 to 4 store -1 to -4 (compact), 0 stores 0, and
		// index 5 stores layer count 1.
		memo.setProperty(640, aztecIndex <= 4 ? -aztecIndex : aztecIndex - 4);
		memo.setProperty(641, aztecEccSpinner.getValue());
		try {
			memo.reset();
		} catch (IllegalArgumentException e) {
			// Each item gets back the content it had before, by position, and is reset on its own;
			// the other written properties stay.
			for (int i = 0; i < contents.size(); i++) {
				Drawable item = (Drawable) memo.items.get(i);
				item.setProperty(100, contents.get(i));
				item.reset();
			}
			DialogHost.showError(host, Messages.getMessage(4174, "Der Inhalt darf nicht leer sein."));
		}
		// Returns true on this path as well, since the other properties were already written to
		// the items.
		return true;
	}
}
