/*
 * Drives a barcode options dialog from a single ActionListener. OK and Cancel record 1 or 0 in the
 * shared Counter and dispose the dialog, the two browse buttons open an image chooser, the clear
 * button drops the loaded image, the four text-style boxes repaint the preview, and every other
 * source falls through to updateControlStates. That method recomputes the enabled state and
 * visibility of the held controls from their current selections, the chosen BarcodeType and the
 * chosen BarcodeFormat, and refreshes the insert menus and keyword highlighting. It reads only
 * current widget state, so it can be called at any time to bring the dialog back in step.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Holds references to the dialog controls it reads or changes; it creates none of them and keeps
 * no state beyond these references and highlightColor.
 */
final class BarcodeOptionsActionListener implements ActionListener {
  private JButton okButton;
  private JButton cancelButton;
  /**
   * Receives the dialog outcome: 1 after OK, 0 after Cancel.
   */
  private Counter resultHandler;
  private OptionDialog dialogWindow;
  private JButton imageBrowseButton;
  private JButton imagePathBrowseButton;
  private JTextField imagePathField;
  /**
   * Target of the immediate image load from imageBrowseButton and of the clear button.
   */
  private ImagePanel imageLoader;
  private JButton clearImageButton;
  private JCheckBox boldCheck;
  private JCheckBox italicCheck;
  private JCheckBox underlineCheck;
  private JCheckBox strikeCheck;
  private PreviewPanel previewPanel;
  private JCheckBox sizeCheck;
  private JLabel sizeLabel;
  private FormattedSpinner sizeSpinner;
  private ColorButton colorButton;
  private JCheckBox colorCheck;
  private JCheckBox imageCheck;
  private JCheckBox defaultQuietZoneCheck;
  private JLabel quietZoneRatioLabel;
  private FormattedSpinner quietZoneRatioSpinner;
  private FormattedSpinner cornerRadiusSpinner;
  private JCheckBox cornerRadiusCheck;
  private JCheckBox rotateCheck;
  private ColorButton foregroundColorButton;
  private FormattedSpinner lineWidthSpinner;
  private JLabel lineWidthLabel;
  private RotationPanel rotationPanel;
  /**
   * Its items are read as BarcodeType values by a cast in updateControlStates.
   */
  private JComboBox typeCombo;
  private KeywordHighlighter keywordHighlighter;
  private InsertMenuButton insertMenuButton;
  /**
   * Colour passed to both highlighters for every marker word they add.
   */
  private Color highlightColor;
  private JCheckBox checksumCheck;
  private JCheckBox checksumOptionCheck;
  private JCheckBox textOptionCheck;
  private JCheckBox textOptionSubCheck;
  private JCheckBox humanReadableCheck;
  private JCheckBox moduleWidthCheck;
  private FormattedSpinner moduleWidthSpinner;
  private JLabel moduleWidthLabel;
  private JLabel ratioLabel;
  private JComboBox ratioCombo;
  private JCheckBox extraTextCheck;
  private JTextField extraTextField;
  /**
   * Its items are read as BarcodeFormat values by a cast in updateControlStates.
   */
  private JComboBox formatCombo;
  private JLabel qrVersionLabel;
  private JComboBox qrVersionCombo;
  private JLabel dataMatrixSizeLabel;
  private JComboBox dataMatrixSizeCombo;
  private JLabel dataMatrixShapeLabel;
  private JComboBox dataMatrixShapeCombo;
  private JLabel pdfColumnsLabel;
  private JComboBox pdfColumnsCombo;
  private JLabel pdfRowsLabel;
  private JComboBox pdfRowsCombo;
  private JLabel aztecSizeLabel;
  private JComboBox aztecSizeCombo;
  private JLabel eccLabel;
  private JLabel aztecEccLabel;
  private JComboBox qrEccCombo;
  private JComboBox pdfEccCombo;
  private FormattedSpinner aztecEccSpinner;
  private KeywordHighlighter formatHighlighter;
  private InsertMenuButton formatInsertButton;
  private InsertMenuButton templateMenu;
  private JTextArea contentArea;
  private JCheckBox charsetCheck;
  private JComboBox charsetCombo;
  private JCheckBox minimumCheck;
  private FormattedSpinner minimumSpinner;
  private JLabel minimumSpinnerLabel;
  private JLabel minimumHintLabel;
  private JCheckBox quietZoneCheck;
  private FormattedSpinner quietZoneSpinner;
  private JLabel quietZoneLabel;

  /**
   * Stores each argument in the field of the same name; no listener is registered and
   * updateControlStates is not called here.
   */
  BarcodeOptionsActionListener(JButton okButton, JButton cancelButton, Counter resultHandler, OptionDialog dialogWindow, JButton imageBrowseButton, JButton imagePathBrowseButton, JTextField imagePathField, ImagePanel imageLoader, JButton clearImageButton, JCheckBox boldCheck, JCheckBox italicCheck, JCheckBox underlineCheck, JCheckBox strikeCheck, PreviewPanel previewPanel, JCheckBox sizeCheck, JLabel sizeLabel, FormattedSpinner sizeSpinner, ColorButton colorButton, JCheckBox colorCheck, JCheckBox imageCheck, JCheckBox defaultQuietZoneCheck, JLabel quietZoneRatioLabel, FormattedSpinner quietZoneRatioSpinner, FormattedSpinner cornerRadiusSpinner, JCheckBox cornerRadiusCheck, JCheckBox rotateCheck, ColorButton foregroundColorButton, FormattedSpinner lineWidthSpinner, JLabel lineWidthLabel, RotationPanel rotationPanel, JComboBox typeCombo, KeywordHighlighter keywordHighlighter, InsertMenuButton insertMenuButton, Color highlightColor, JCheckBox checksumCheck, JCheckBox checksumOptionCheck, JCheckBox textOptionCheck, JCheckBox textOptionSubCheck, JCheckBox humanReadableCheck, JCheckBox moduleWidthCheck, FormattedSpinner moduleWidthSpinner, JLabel moduleWidthLabel, JLabel ratioLabel, JComboBox ratioCombo, JCheckBox extraTextCheck, JTextField extraTextField, JComboBox formatCombo, JLabel qrVersionLabel, JComboBox qrVersionCombo, JLabel dataMatrixSizeLabel, JComboBox dataMatrixSizeCombo, JLabel dataMatrixShapeLabel, JComboBox dataMatrixShapeCombo, JLabel pdfColumnsLabel, JComboBox pdfColumnsCombo, JLabel pdfRowsLabel, JComboBox pdfRowsCombo, JLabel aztecSizeLabel, JComboBox aztecSizeCombo, JLabel eccLabel, JLabel aztecEccLabel, JComboBox qrEccCombo, JComboBox pdfEccCombo, FormattedSpinner aztecEccSpinner, KeywordHighlighter formatHighlighter, InsertMenuButton formatInsertButton, InsertMenuButton templateMenu, JTextArea contentArea, JCheckBox charsetCheck, JComboBox charsetCombo, JCheckBox minimumCheck, FormattedSpinner minimumSpinner, JLabel minimumSpinnerLabel, JLabel minimumHintLabel, JCheckBox quietZoneCheck, FormattedSpinner quietZoneSpinner, JLabel quietZoneLabel) {
    this.okButton = okButton;
    this.cancelButton = cancelButton;
    this.resultHandler = resultHandler;
    this.dialogWindow = dialogWindow;
    this.imageBrowseButton = imageBrowseButton;
    this.imagePathBrowseButton = imagePathBrowseButton;
    this.imagePathField = imagePathField;
    this.imageLoader = imageLoader;
    this.clearImageButton = clearImageButton;
    this.boldCheck = boldCheck;
    this.italicCheck = italicCheck;
    this.underlineCheck = underlineCheck;
    this.strikeCheck = strikeCheck;
    this.previewPanel = previewPanel;
    this.sizeCheck = sizeCheck;
    this.sizeLabel = sizeLabel;
    this.sizeSpinner = sizeSpinner;
    this.colorButton = colorButton;
    this.colorCheck = colorCheck;
    this.imageCheck = imageCheck;
    this.defaultQuietZoneCheck = defaultQuietZoneCheck;
    this.quietZoneRatioLabel = quietZoneRatioLabel;
    this.quietZoneRatioSpinner = quietZoneRatioSpinner;
    this.cornerRadiusSpinner = cornerRadiusSpinner;
    this.cornerRadiusCheck = cornerRadiusCheck;
    this.rotateCheck = rotateCheck;
    this.foregroundColorButton = foregroundColorButton;
    this.lineWidthSpinner = lineWidthSpinner;
    this.lineWidthLabel = lineWidthLabel;
    this.rotationPanel = rotationPanel;
    this.typeCombo = typeCombo;
    this.keywordHighlighter = keywordHighlighter;
    this.insertMenuButton = insertMenuButton;
    this.highlightColor = highlightColor;
    this.checksumCheck = checksumCheck;
    this.checksumOptionCheck = checksumOptionCheck;
    this.textOptionCheck = textOptionCheck;
    this.textOptionSubCheck = textOptionSubCheck;
    this.humanReadableCheck = humanReadableCheck;
    this.moduleWidthCheck = moduleWidthCheck;
    this.moduleWidthSpinner = moduleWidthSpinner;
    this.moduleWidthLabel = moduleWidthLabel;
    this.ratioLabel = ratioLabel;
    this.ratioCombo = ratioCombo;
    this.extraTextCheck = extraTextCheck;
    this.extraTextField = extraTextField;
    this.formatCombo = formatCombo;
    this.qrVersionLabel = qrVersionLabel;
    this.qrVersionCombo = qrVersionCombo;
    this.dataMatrixSizeLabel = dataMatrixSizeLabel;
    this.dataMatrixSizeCombo = dataMatrixSizeCombo;
    this.dataMatrixShapeLabel = dataMatrixShapeLabel;
    this.dataMatrixShapeCombo = dataMatrixShapeCombo;
    this.pdfColumnsLabel = pdfColumnsLabel;
    this.pdfColumnsCombo = pdfColumnsCombo;
    this.pdfRowsLabel = pdfRowsLabel;
    this.pdfRowsCombo = pdfRowsCombo;
    this.aztecSizeLabel = aztecSizeLabel;
    this.aztecSizeCombo = aztecSizeCombo;
    this.eccLabel = eccLabel;
    this.aztecEccLabel = aztecEccLabel;
    this.qrEccCombo = qrEccCombo;
    this.pdfEccCombo = pdfEccCombo;
    this.aztecEccSpinner = aztecEccSpinner;
    this.formatHighlighter = formatHighlighter;
    this.formatInsertButton = formatInsertButton;
    this.templateMenu = templateMenu;
    this.contentArea = contentArea;
    this.charsetCheck = charsetCheck;
    this.charsetCombo = charsetCombo;
    this.minimumCheck = minimumCheck;
    this.minimumSpinner = minimumSpinner;
    this.minimumSpinnerLabel = minimumSpinnerLabel;
    this.minimumHintLabel = minimumHintLabel;
    this.quietZoneCheck = quietZoneCheck;
    this.quietZoneSpinner = quietZoneSpinner;
    this.quietZoneLabel = quietZoneLabel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object source;
    File file;

    // The source is read once and compared by identity with the held controls, so only events from
    // these exact instances match a branch.
    if ((source = e.getSource()) == okButton || source == cancelButton) {
      // Close dialog
      resultHandler.setValue((source == okButton) ? 1 : 0);
      dialogWindow.dispose();
    } else if (source == imageBrowseButton || source == imagePathBrowseButton) {
      // Choose image file
      FileChooser fileChooser = new FileChooser(DialogHost.settings.getString(108));
      // The first filter accepts all six image types together; each of the following ones narrows
      // to one type.
      fileChooser.addFilter("*.jpg *.jpeg *.png *.tif *.tiff *.bmp *.gif", "jpg", "jpeg", "png", "tif", "tiff", "bmp", "gif");
      fileChooser.addFilter("*.jpg *.jpeg", "jpg", "jpeg");
      fileChooser.addFilter("*.png", "png");
      fileChooser.addFilter("*.tif *.tiff", "tif", "tiff");
      fileChooser.addFilter("*.bmp", "bmp");
      fileChooser.addFilter("*.gif", "gif");
      // When showOpenDialog returns false, the handler stops before touching settings or fields.
      if (!fileChooser.showOpenDialog(dialogWindow)) {
        return;
      }
      file = fileChooser.getSelectedFile();
      DialogHost.settings.setString(108, file.getParent());

      // Both buttons share the chooser: the path button only fills the text field, while
      // imageBrowseButton loads the file into imageLoader right away.
      if (source == imagePathBrowseButton) {
        // Only set the path
        imagePathField.setText(file.getPath());
      } else {
        // Load barcode image immediately
        if (!imageLoader.loadFile(file)) {
          // Shown only when loadFile returns false.
          DialogHost.showImageError(dialogWindow);
        }
      }
    } else if (source == clearImageButton) {
      // Remove barcode image
      imageLoader.setImageBytes(null);
    } else if (source == boldCheck || source == italicCheck || source == underlineCheck || source == strikeCheck) {
      // Preview options
      previewPanel.repaint();
    } else {
      // Update control visibilities, etc.
      updateControlStates();
    }
  }

  /**
   * Recomputes every dependent control from current selections: checkbox groups follow their box,
   * type options follow the BarcodeTypeInfo for the selected BarcodeType, and format rows are
   * shown or hidden per BarcodeFormat.
   */
  final void updateControlStates() {
    boolean enabled = sizeCheck.isSelected();
    sizeLabel.setEnabled(enabled);
    sizeSpinner.setEnabled(enabled);

    // colorButton follows colorCheck alone.
    colorButton.setEnabled(colorCheck.isSelected());

    enabled = imageCheck.isSelected();
    imagePathBrowseButton.setEnabled(enabled);
    imagePathField.setEnabled(enabled);

    // Inverted: the quiet zone controls are enabled only while defaultQuietZoneCheck is clear.
    enabled = !defaultQuietZoneCheck.isSelected();
    quietZoneRatioLabel.setEnabled(enabled);
    quietZoneRatioSpinner.setEnabled(enabled);

    cornerRadiusSpinner.setEnabled(cornerRadiusCheck.isSelected());

    enabled = rotateCheck.isSelected();
    foregroundColorButton.setEnabled(enabled);
    lineWidthSpinner.setEnabled(enabled);
    lineWidthLabel.setEnabled(enabled);
    rotationPanel.setEnabled(enabled);

    // The combo must hold BarcodeType items or the cast throws ClassCastException; barcodeTypeInfo
    // supplies the per-type feature flags used below.
    BarcodeType barcodeType = (BarcodeType)typeCombo.getSelectedItem();
    BarcodeTypeInfo barcodeTypeInfo = BarcodeTypeInfo.forType(barcodeType);

    // Handle text highlighting
    keywordHighlighter.removeWords(EncodingConstants.fncMarkers);
    keywordHighlighter.removeWords(EncodingConstants.controlCharNames);
    if (barcodeType == BarcodeType.EAN128) {
      // FNCn characters
      insertMenuButton.setItemsInColumns(1, new String[]{EncodingConstants.fncMarkers[0]});
      keywordHighlighter.addWords(highlightColor, EncodingConstants.fncMarkers[0]);
    } else if (barcodeType == BarcodeType.CODE128 || barcodeType == BarcodeType.CODE128A) {
      // Control characters and FNC
      insertMenuButton.setItemsInColumns(4, EncodingConstants.fncMarkers);
      insertMenuButton.appendItems(EncodingConstants.controlCharNames);
      keywordHighlighter.addWords(highlightColor, EncodingConstants.fncMarkers);
      keywordHighlighter.addWords(highlightColor, EncodingConstants.controlCharNames);
    } else if (barcodeType == BarcodeType.CODE128B) {
      // FNCn characters
      insertMenuButton.setItemsInColumns(1, EncodingConstants.fncMarkers);
      keywordHighlighter.addWords(highlightColor, EncodingConstants.fncMarkers);
    } else {
      // Any other type gets an empty insert menu and no highlighted words.
      insertMenuButton.setItemsInColumns(1, new String[0]);
    }

    // Barcode-type specific options
    enabled = barcodeTypeInfo.hasChecksum();
    // setEnabled does not change the selection, so a box ticked under a type with checksum support
    // stays ticked while disabled.
    checksumCheck.setEnabled(enabled);

    // Add-on
    enabled = barcodeTypeInfo.hasAddOn();
    // The same add-on flag is reused for textOptionSubCheck below.
    checksumOptionCheck.setEnabled(enabled);

    // Human-readable text
    boolean textVisible = textOptionCheck.isSelected();
    // textOptionSubCheck needs all three: add-on support, textOptionCheck selected and
    // checksumOptionCheck selected. Example: with add-on support and textOptionCheck selected but
    // checksumOptionCheck clear, it stays disabled.
    textOptionSubCheck.setEnabled(enabled && textVisible && checksumOptionCheck.isSelected());
    // humanReadableCheck needs text to be shown and the type to support human-readable text.
    humanReadableCheck.setEnabled(textVisible && barcodeTypeInfo.hasHumanText());

    // Module width
    enabled = moduleWidthCheck.isSelected();
    // The spinner and its label follow moduleWidthCheck.
    moduleWidthSpinner.setEnabled(enabled);
    moduleWidthLabel.setEnabled(enabled);

    // The ratio controls follow the type's spacing support, not moduleWidthCheck.
    enabled = barcodeTypeInfo.hasSpacing();
    ratioLabel.setEnabled(enabled);
    ratioCombo.setEnabled(enabled);

    // Extra text
    enabled = barcodeTypeInfo.supportsExtraText();
    extraTextCheck.setEnabled(enabled);
    // The field needs type support and a ticked box; the box itself needs only type support.
    extraTextField.setEnabled(enabled && extraTextCheck.isSelected());

    // Barcode format specific options
    BarcodeFormat barcodeFormat = (BarcodeFormat) formatCombo.getSelectedItem();
    // GS1 variants share the plain formats' rows: QRCODE and GS1_QRCODE show the QR rows,
    // DATAMATRIX and GS1_DATAMATRIX the Data Matrix rows.
    boolean isQrCode = barcodeFormat == BarcodeFormat.QRCODE || barcodeFormat == BarcodeFormat.GS1_QRCODE;
    boolean isDataMatrix = barcodeFormat == BarcodeFormat.DATAMATRIX || barcodeFormat == BarcodeFormat.GS1_DATAMATRIX;
    qrVersionLabel.setVisible(isQrCode);
    qrVersionCombo.setVisible(isQrCode);
    dataMatrixSizeLabel.setVisible(isDataMatrix);
    dataMatrixSizeCombo.setVisible(isDataMatrix);
    dataMatrixShapeLabel.setVisible(isDataMatrix);
    dataMatrixShapeCombo.setVisible(isDataMatrix);
    // The PDF417 and AZTEC rows are shown only for that exact format.
    pdfColumnsLabel.setVisible(barcodeFormat == BarcodeFormat.PDF417);
    pdfColumnsCombo.setVisible(barcodeFormat == BarcodeFormat.PDF417);
    pdfRowsLabel.setVisible(barcodeFormat == BarcodeFormat.PDF417);
    pdfRowsCombo.setVisible(barcodeFormat == BarcodeFormat.PDF417);
    aztecSizeLabel.setVisible(barcodeFormat == BarcodeFormat.AZTEC);
    aztecSizeCombo.setVisible(barcodeFormat == BarcodeFormat.AZTEC);
    // The shared error correction label is hidden only for the two Data Matrix formats, while a
    // matching control beside it is shown only for QR, PDF417 or Aztec.
    eccLabel.setVisible(!isDataMatrix);
    aztecEccLabel.setVisible(barcodeFormat == BarcodeFormat.AZTEC);
    qrEccCombo.setVisible(isQrCode);
    pdfEccCombo.setVisible(barcodeFormat == BarcodeFormat.PDF417);
    aztecEccSpinner.setVisible(barcodeFormat == BarcodeFormat.AZTEC);

    // Handle text highlighting
    formatHighlighter.removeWords(EncodingConstants.controlCharNames);
    formatHighlighter.removeWords(EncodingConstants.fncMarkers[0]);
    // Formats whose usesSingleOption is true get the first FNC marker only; all others get the
    // control character names in four columns.
    if (barcodeFormat.usesSingleOption()) {
      // FNC1 characters
      formatInsertButton.setItemsInColumns(1, new String[]{EncodingConstants.fncMarkers[0]});
      formatHighlighter.addWords(highlightColor, EncodingConstants.fncMarkers[0]);
    } else {
      // Control characters
      formatInsertButton.setItemsInColumns(4, EncodingConstants.controlCharNames);
      formatHighlighter.addWords(highlightColor, EncodingConstants.controlCharNames);
    }
    // Only plain QRCODE gets contentArea as target; GS1_QRCODE and every other format get null.
    templateMenu.setTarget(barcodeFormat == BarcodeFormat.QRCODE ? contentArea : null);

    // Extra options
    enabled = dataMatrixSizeCombo.getSelectedIndex() == 0;
    dataMatrixShapeLabel.setEnabled(enabled);
    dataMatrixShapeCombo.setEnabled(enabled);
    // For Data Matrix formats charsetCheck also needs size index 0; for other formats it is always
    // enabled. Example: DATAMATRIX with size index 2 disables charsetCheck and, through isEnabled,
    // charsetCombo.
    charsetCheck.setEnabled(!isDataMatrix || enabled);
    // Reads the enabled state just set on charsetCheck, so it must stay after the line above.
    charsetCombo.setEnabled(charsetCheck.isEnabled() && charsetCheck.isSelected());
    // Formats whose usesSingleOption is true hide the charset controls whatever their enabled
    // state.
    charsetCheck.setVisible(!barcodeFormat.usesSingleOption());
    charsetCombo.setVisible(!barcodeFormat.usesSingleOption());

    // Minimum width
    enabled = minimumCheck.isSelected();
    // The spinner and its label follow minimumCheck.
    minimumSpinner.setEnabled(enabled);
    minimumSpinnerLabel.setEnabled(enabled);
    // Rebuilt on every call. The format name is inserted bold into the message, followed by its
    // value from BarcodeWriterOptions.DEFAULT_QUIET_ZONES.
    minimumHintLabel.setText("<html>(" + Messages.getMessage(5425, "F\u00fcr %s empfohlenes Minimum:", "<b>" + barcodeFormat.displayName + "</b>") + " <b>" + BarcodeWriterOptions.DEFAULT_QUIET_ZONES.get(barcodeFormat) + "</b>)");

    // Quiet zone
    enabled = quietZoneCheck.isSelected();
    // The spinner and its label follow quietZoneCheck.
    quietZoneSpinner.setEnabled(enabled);
    quietZoneLabel.setEnabled(enabled);

    // The hint label follows the quiet zone setting
    minimumHintLabel.setEnabled(enabled);
  }
}
