/*
 * Exports table rows as delimited text from an options dialog. actionPerformed sends the export
 * button to the writer, the cancel button to dispose, and the target radios, separator combo and
 * browse button to control updates or a file chooser. Export reads all options, checks them, then
 * writes to the system clipboard or to a file through one CsvWriter that is cleared after the
 * header and after each row. The options go into DialogHost.settings only on success.
 * updateControlStates and focusFilePathIfEnabled keep the file and custom separator controls in
 * step with the selections.
 */
package unnamed;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Holds the dialog controls, the parallel fieldNames and fieldCheckBoxes arrays, and the separator
 * and quote character tables indexed by their combos.
 */
final class CsvExportActionListener implements ActionListener {
  private JButton exportButton;
  private JButton cancelButton;
  private OptionDialog dialogWindow;
  private JRadioButton clipboardRadio;
  private JRadioButton fileTargetRadio;
  private JComboBox separatorCombo;
  /**
   * Indexed by separatorCombo; a combo index at or past its length means the custom separator
   * entry.
   */
  private char[] separatorChars;
  private JTextField customSeparatorField;
  private JButton browseButton;
  private JTextField filePathField;
  private JLabel filePathLabel;
  private JComboBox encodingCombo;
  private JLabel customSeparatorLabel;
  private JRadioButton allRowsRadio;
  private JRadioButton checkedRowsRadio;
  /**
   * Parallel to fieldCheckBoxes: box i decides whether fieldNames[i] is exported.
   */
  private String[] fieldNames;
  private JCheckBox[] fieldCheckBoxes;
  private JComboBox quoteCombo;
  /**
   * Indexed directly by quoteCombo's selected index.
   */
  private char[] quoteChars;
  private JCheckBox headerCheckBox;
  private DialogHost mainWindow;

  CsvExportActionListener(DialogHost mainWindow, JButton exportButton, JButton cancelButton, OptionDialog dialogWindow, JRadioButton clipboardRadio, JRadioButton fileTargetRadio, JComboBox separatorCombo, char[] separatorChars, JTextField customSeparatorField, JButton browseButton, JTextField filePathField, JLabel filePathLabel, JComboBox encodingCombo, JLabel customSeparatorLabel, JRadioButton allRowsRadio, JRadioButton checkedRowsRadio, String[] fieldNames, JCheckBox[] fieldCheckBoxes, JComboBox quoteCombo, char[] quoteChars, JCheckBox headerCheckBox) {
    this.mainWindow = mainWindow;
    this.exportButton = exportButton;
    this.cancelButton = cancelButton;
    this.dialogWindow = dialogWindow;
    this.clipboardRadio = clipboardRadio;
    this.fileTargetRadio = fileTargetRadio;
    this.separatorCombo = separatorCombo;
    this.separatorChars = separatorChars;
    this.customSeparatorField = customSeparatorField;
    this.browseButton = browseButton;
    this.filePathField = filePathField;
    this.filePathLabel = filePathLabel;
    this.encodingCombo = encodingCombo;
    this.customSeparatorLabel = customSeparatorLabel;
    this.allRowsRadio = allRowsRadio;
    this.checkedRowsRadio = checkedRowsRadio;
    this.fieldNames = fieldNames;
    this.fieldCheckBoxes = fieldCheckBoxes;
    this.quoteCombo = quoteCombo;
    this.quoteChars = quoteChars;
    this.headerCheckBox = headerCheckBox;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object source;

    if ((source = e.getSource()) == exportButton) {
      // Export the selected fields to the clipboard or a file
      boolean success = false;
      List<DataRow> rows;
      CharSequence lineSeparator;
      CsvWriter csvWriter;
      DataRow currentRow;

      // Read the export options
      int target = clipboardRadio.isSelected() ? 0 : 1;
      String filePath = filePathField.getText();
      int exportedRows = 0;
      int separatorIndex;
      int quoteIndex;
      int encodingIndex;
      String customSeparator;
      char separatorChar;
      char quoteChar;
      boolean addHeaders;

      // Which rows to export
      int rowMode;
      // 0 exports all rows, 1 only rows whose enabled flag is set, 2 only rows whose flag is
      // clear; the row loops below apply that rule.
      if (allRowsRadio.isSelected()) {
        rowMode = 0;
      } else if (checkedRowsRadio.isSelected()) {
        rowMode = 1;
      } else {
        rowMode = 2;
      }

      // Collects the selected names in fieldNames order and records every box's state for saving
      // later.
      ArrayList<String> fields = new ArrayList<>();
      boolean[] fieldOptions = new boolean[fieldNames.length];
      for (int i = 0; i < fieldNames.length; i++) {
        boolean selected = fieldCheckBoxes[i].isSelected();
        fieldOptions[i] = selected;
        if (selected) {
          fields.add(fieldNames[i]);
        }
      }

      // Maps each selected name back to its position in fieldNames, scanning from the end; these
      // positions pick the values out of each DataRow.
      ArrayList<Integer> fieldIndexes = new ArrayList<>();
      for (int i = 0; i < fields.size(); i++) {
        for (int j = fieldNames.length - 1; j >= 0; j--) {
          if (fieldNames[j].equals(fields.get(i))) {
            fieldIndexes.add(j);
          }
        }
      }
      // Starts from the first preset; the custom entry replaces it with the first typed character,
      // or keeps the preset when the field is empty. Example: custom entry with "|" typed gives
      // '|'.
      separatorChar = separatorChars[0];
      customSeparator = customSeparatorField.getText();
      if ((separatorIndex = separatorCombo.getSelectedIndex()) >= separatorChars.length) {
        if (customSeparator.length() > 0) {
          separatorChar = customSeparator.charAt(0);
        }
      } else {
        separatorChar = separatorChars[separatorIndex];
      }
      // The quote combo index selects the quote character straight from quoteChars.
      quoteChar = quoteChars[quoteIndex = quoteCombo.getSelectedIndex()];
      addHeaders = headerCheckBox.isSelected();
      // The encoding combo index selects a name from EncodingConstants.encodingNames, used only
      // for file output.
      String encodingName = EncodingConstants.encodingNames[encodingIndex = encodingCombo.getSelectedIndex()];

      // When the custom entry is chosen, text that is not exactly one character is rejected before
      // anything is written. Example: an empty field or ";;" both fail.
      if (separatorCombo.getSelectedIndex() == separatorChars.length && customSeparatorField.getText().length() != 1) {
        DialogHost.showError(dialogWindow, Messages.getMessage(3360, "Bitte w\u00e4hlen Sie ein g\u00fcltiges Trennzeichen!"));
        customSeparatorField.requestFocusInWindow();
        return;
      }

      // With no field selected nothing is exported and an error is shown instead.
      if (!fields.isEmpty()) {
        // Quote and separator
        csvWriter = new CsvWriter(separatorChar, quoteChar);

        rows = mainWindow.dataTable.getRows();
        int rowCount = rows.size();
        int fieldCount = fieldIndexes.size();
        if (target == 0) {
          // Every clipboard line, the last included, ends with the platform line separator.
          StringBuilder textBuilder = new StringBuilder(666);
          lineSeparator = System.getProperty("line.separator");
          if (addHeaders) {
            for (String header : fields) {
              csvWriter.writeField(header);
            }
            textBuilder.append(csvWriter.toString());
            textBuilder.append(lineSeparator);
          }

          // Clears the header fields so they do not prefix the first row.
          csvWriter.clear();
          for (int j = 0; j < rowCount; j++) {
            currentRow = rows.get(j);
            // Same row filter as in the file branch: all rows, enabled rows or disabled rows by
            // rowMode.
            if (rowMode == 0 || (rowMode == 1 && currentRow.enabled) || (rowMode == 2 && !currentRow.enabled)) {
              for (int k = 0; k < fieldCount; k++) {
                csvWriter.writeField(currentRow.get(fieldIndexes.get(k)));
              }
              textBuilder.append(csvWriter.toString());
              textBuilder.append(lineSeparator);
              csvWriter.clear();
              exportedRows++;
            }
          }

          StringSelection stringSelection = new StringSelection(textBuilder.toString());
          // A null owner means no notice is received when the clipboard content is later replaced.
          DialogHost.toolkit.getSystemClipboard().setContents(stringSelection, null);
          success = true;
        } else {
          // A file name is required
          if (filePath.isBlank()) {
            DialogHost.showError(dialogWindow, Messages.getMessage(3795, "Bitte geben Sie einen Dateinamen ein!"));
            filePathField.requestFocusInWindow();
            return;
          }

          // Ask before overwriting an existing file
          File targetFile = new File(filePath);
          // Confirmation is asked only for an existing regular file; declining returns without
          // writing and keeps the dialog open.
          if (targetFile.isFile() && !DialogHost.confirmOverwrite(dialogWindow)) {
            return;
          }
          try {
            // Both streams are try-with-resources, so the file is closed on success and on error;
            // an unsupported encoding name throws when the writer is built and lands in the catch
            // below.
            try (OutputStream fileOutputStream = new FileOutputStream(filePath)) {
              try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream, encodingName))) {
                // Write data
                if (addHeaders) {
                  for (String header : fields) {
                    csvWriter.writeField(header);
                  }
                  writer.write(csvWriter.toString());
                  // newLine writes the platform line separator, matching the clipboard output.
                  writer.newLine();
                }

                csvWriter.clear();
                for (int j = 0; j < rowCount; j++) {
                  currentRow = rows.get(j);
                  if (rowMode == 0 || (rowMode == 1 && currentRow.enabled) || (rowMode == 2 && !currentRow.enabled)) {
                    for (Iterator<Integer> iterator = fieldIndexes.iterator(); iterator.hasNext(); ) {
                      int currentIndex = iterator.next();
                      csvWriter.writeField(currentRow.get(currentIndex));
                    }
                    writer.write(csvWriter.toString());
                    writer.newLine();
                    csvWriter.clear();
                    exportedRows++;
                  }
                }

                // success is set only after every row has been written and flushed.
                writer.flush();
                success = true;
              }
            }
          } catch (Exception e2) {
            DialogHost.showWriteError(dialogWindow);
          }
        }

        // Remember the settings after a successful export
        if (success == true) {
          // Target
          DialogHost.settings.setInt(500, target);
          DialogHost.settings.setString(501, filePath);

          // What rows?
          DialogHost.settings.setInt(502, rowMode);

          // Separator
          DialogHost.settings.setInt(505, separatorIndex);
          DialogHost.settings.setString(506, customSeparator);

          // Quote character, headers and encoding
          DialogHost.settings.setInt(507, quoteIndex);
          DialogHost.settings.setBoolean(504, addHeaders);
          DialogHost.settings.setInt(508, encodingIndex);

          // Fields
          CsvWriter optionsWriter = new CsvWriter(';', '\"');
          for (int i = 0; i < fieldNames.length; i++) {
            optionsWriter.writeField(fieldNames[i]);
            optionsWriter.writeField(Boolean.toString(fieldOptions[i]));
          }
          DialogHost.settings.setString(503, optionsWriter.toString());

          // Show success
          JOptionPane.showMessageDialog(dialogWindow, Messages.getMessage(3800, "%s Datens\u00e4tze exportiert.", exportedRows), null, JOptionPane.INFORMATION_MESSAGE);
          dialogWindow.dispose();
        }
      } else {
        DialogHost.showError(dialogWindow, Messages.getMessage(3790, "Bitte w\u00e4hlen Sie mindestens ein Datenfeld zum exportieren aus!"));
      }
    } else if (source == cancelButton) {
      // Close dialog
      dialogWindow.dispose();
    } else if (source == clipboardRadio) {
      // Clipboard mode
      updateControlStates();
    } else if (source == fileTargetRadio) {
      // File mode
      updateControlStates();
      // Moves the cursor to the path field now that a path is needed.
      focusFilePathIfEnabled();
    } else if (source == separatorCombo) {
      // Separator list
      updateControlStates();
      // Focus moves to the custom field only when the custom entry is chosen.
      if (separatorCombo.getSelectedIndex() >= separatorChars.length) {
        customSeparatorField.requestFocusInWindow();
      }
    } else if (source == browseButton) {
      // Choose file
      File oldFile = new File(filePathField.getText());
      FileChooser fileChooser = new FileChooser(oldFile.getParent());
      fileChooser.setDefaultFileName(oldFile.getName());
      fileChooser.addFilter("*.csv", "csv");
      if (fileChooser.showOpenDialog(dialogWindow)) {
        filePathField.setText(fileChooser.getSelectedFile(true, "csv").getAbsolutePath());
      }
    }
  }

  /**
   * The path field, browse button, path label and encoding combo follow the file target.
   * customSeparatorLabel and the custom field follow whether the custom separator entry is selected.
   */
  final void updateControlStates() {
    boolean enabled = fileTargetRadio.isSelected();
    filePathField.setEnabled(enabled);
    browseButton.setEnabled(enabled);
    filePathLabel.setEnabled(enabled);
    encodingCombo.setEnabled(enabled);

    enabled = separatorCombo.getSelectedIndex() >= separatorChars.length;
    customSeparatorLabel.setEnabled(enabled);
    customSeparatorField.setEnabled(enabled);
  }

  /**
   * Focus goes to the path field only in file mode.
   */
  final void focusFilePathIfEnabled() {
    if (fileTargetRadio.isSelected()) {
      filePathField.requestFocusInWindow();
    }
  }
}
