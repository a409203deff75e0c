/*
 * Lays out the CSV export dialog at fixed pixel positions and presets every control from the
 * settings. It then hands all controls to one CsvExportActionListener, which reacts to the buttons
 * and the separator box. This method only reads the settings. One call to updateControlStates
 * before the dialog is shown brings the enabled states in line with the restored choices.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Builds the CSV export dialog for CsvExportActionListener, with the choices saved under keys 500-508.
 */
final class CsvExportDialog {
  static void show(DialogHost host) {
    IntKeyedSettings settings = DialogHost.settings;
    OptionDialog dialog = new OptionDialog(host, Messages.getMessage(5000, "CSV exportieren"), 460, 450);
    JButton exportButton = dialog.addOkButton(240, 420, 100);
    JButton cancelButton = dialog.addCancelButton(350, 420, 100);

    dialog.addCaption(Messages.getMessage(5001, "Ziel"), 10, 10, 200, 20);
    JRadioButton clipboardRadio = (JRadioButton) dialog.addComponent(new JRadioButton(Messages.getMessage(5002, "Zwischenablage")), 10, 30, 200, 20);
    JRadioButton fileTargetRadio = (JRadioButton) dialog.addComponent(new JRadioButton(Messages.getMessage(5003, "Datei")), 10, 55, 200, 20);
    ButtonGroup targetGroup = new ButtonGroup();
    targetGroup.add(clipboardRadio);
    targetGroup.add(fileTargetRadio);
    (settings.getInt(500, 1) == 0 ? clipboardRadio : fileTargetRadio).setSelected(true);

    dialog.addCaption(Messages.getMessage(5011, "Trennzeichen:"), 10, 185, 100, 20);
    JComboBox separatorCombo = (JComboBox) dialog.addComponent(new JComboBox(new String[] {Messages.getMessage(5012, "Semikolon (;)"),
        Messages.getMessage(5013, "Komma (,)"), Messages.getMessage(5014, "Tabulator"), Messages.getMessage(5015, "Anderes")}), 110, 185, 150, 20);
    char[] separatorChars = {';', ',', '\t'};
    // Unlike the quote and encoding boxes, the upper bound here is the array length, not length
    // minus one. That leaves room for index 3, the fourth entry (custom), which has no character
    // in separatorChars.
    separatorCombo.setSelectedIndex(settings.getIntInRange(505, 0, separatorChars.length, 0));
    // Key 506 holds the custom separator text, empty when none was saved.
    JTextField customSeparatorField = (JTextField) dialog.addComponent(new JTextField(settings.getStringOrDefault(506, "")), 340, 185, 40, 20);

    JButton browseButton = (JButton) dialog.addComponent(new JButton(Messages.getMessage(5005, "Durchsuchen...")), 345, 80, 105, 20);
    JTextField filePathField = (JTextField) dialog.addComponent(new JTextField(settings.getStringOrDefault(501, "")), 100, 80, 240, 20);
    JLabel filePathLabel = dialog.addCaption(Messages.getMessage(5004, "Datei:"), 30, 80, 70, 20);
    dialog.addCaption(Messages.getMessage(5006, "Kodierung:"), 30, 105, 70, 20);
    JComboBox encodingCombo = (JComboBox) dialog.addComponent(new JComboBox(EncodingConstants.encodingNames), 100, 105, 150, 20);
    // Key 508 stores an index into EncodingConstants.encodingNames, bounded to that array's
    // indexes.
    encodingCombo.setSelectedIndex(settings.getIntInRange(508, 0, EncodingConstants.encodingNames.length - 1, 0));
    // Label of the custom separator field; the listener enables it with the custom entry.
    JLabel customSeparatorLabel = dialog.addCaption(Messages.getMessage(5016, "Zeichen:"), 280, 185, 60, 20);

    dialog.addCaption(Messages.getMessage(5007, "Datens\u00e4tze"), 10, 135, 200, 20);
    JRadioButton[] rowRadios = {new JRadioButton(Messages.getMessage(5008, "Alle")), new JRadioButton(Messages.getMessage(5009, "Markierte")),
        new JRadioButton(Messages.getMessage(5010, "Nicht markierte"))};
    ButtonGroup rowGroup = new ButtonGroup();
    for (int i = 0; i < rowRadios.length; i++) {
      // Radios sit side by side 140 pixels apart, at x = 10, 150 and 290.
      dialog.addComponent(rowRadios[i], 10 + 140 * i, 155, 140, 20);
      rowGroup.add(rowRadios[i]);
    }
    // Key 502 stores 0 for all, 1 for marked and 2 for unmarked records.
    rowRadios[settings.getIntInRange(502, 0, 2, 0)].setSelected(true);

    dialog.addCaption(Messages.getMessage(5017, "Felder"), 10, 265, 200, 20);
    String[] fieldNames = (String[]) host.dataTable.columnNames.toArray(new String[0]);
    JCheckBox[] fieldCheckBoxes = new JCheckBox[fieldNames.length];
    // Key 503 holds one CSV line of name and flag pairs, such as Name,true,Price,false.
    String[] saved = new CsvParser().split(settings.getStringOrDefault(503, ""));
    JPanel fieldPanel = new JPanel(new GridLayout(0, 1));
    for (int i = 0; i < fieldNames.length; i++) {
      // Fields missing from the saved pairs start checked. A name saved twice takes its last flag,
      // and any flag other than true unchecks the box.
      fieldCheckBoxes[i] = new JCheckBox(fieldNames[i], true);
      // The j + 1 bound skips an unpaired trailing name.
      for (int j = 0; j + 1 < saved.length; j += 2)
        if (saved[j].equals(fieldNames[i]))
          fieldCheckBoxes[i].setSelected(Boolean.parseBoolean(saved[j + 1]));
      fieldPanel.add(fieldCheckBoxes[i]);
    }
    // One box per row in a scroll pane, so any number of fields fits the 120-pixel area.
    dialog.addComponent(new JScrollPane(fieldPanel), 10, 285, 440, 120);

    dialog.addCaption(Messages.getMessage(5018, "Textbegrenzer:"), 10, 210, 100, 20);
    JComboBox quoteCombo = (JComboBox) dialog.addComponent(new JComboBox(new String[] {"\"", "'"}), 110, 210, 150, 20);
    char[] quoteChars = {'"', '\''};
    quoteCombo.setSelectedIndex(settings.getIntInRange(507, 0, quoteChars.length - 1, 0));
    // Key 504 defaults to true, so the header line is on until the user turns it off.
    JCheckBox headerCheckBox = (JCheckBox) dialog.addComponent(new JCheckBox(Messages.getMessage(5019, "Erste Zeile mit Feldnamen"), settings.getBoolean(504, true)), 10, 235, 300, 20);

    CsvExportActionListener listener = new CsvExportActionListener(host, exportButton, cancelButton, dialog, clipboardRadio, fileTargetRadio, separatorCombo, separatorChars,
        customSeparatorField, browseButton, filePathField, filePathLabel, encodingCombo, customSeparatorLabel, rowRadios[0], rowRadios[1], fieldNames, fieldCheckBoxes, quoteCombo, quoteChars, headerCheckBox);
    for (AbstractButton button : new AbstractButton[] {exportButton, cancelButton, clipboardRadio, fileTargetRadio, browseButton})
      button.addActionListener(listener);
    // The combo box is no AbstractButton, so it is registered outside the loop.
    separatorCombo.addActionListener(listener);
    // Runs before any event has fired, so the enabled states already reflect the restored
    // selections when the dialog appears.
    listener.updateControlStates();
    dialog.setVisible(true);
  }
}
