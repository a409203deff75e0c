/*
 * Shows the label format dialog and applies the chosen format to the canvas's label section. It
 * loads the shipped formats from a classpath resource and the user's own formats from a file, then
 * offers both collections in a combo box above a format list. ItemSelectionListener is wired to
 * the list, the numeric rows and the preview, and readItem() later turns the rows back into a
 * LabelSpec. Save adds the current values as an own format and rewrites the file. OK passes the
 * spec and orientation to the section and refreshes the canvas.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Builds the label format dialog: the formats of the shipped collection and the user's own ones, the selected
 * format's values in the rows of a LabeledFieldPanel, the sheet preview and the orientation.
 */
final class LabelFormatDialog {
  /**
   * The user's own formats, written with ListItem.write into the user data folder.
   */
  static File customFile() {
    return new File(UserDataDirectory.getDirectory(), "formats.xml");
  }

  static void show(DialogHost host) {
    DesignCanvas canvas = host.canvas;
    LabelSection section = canvas.document;
    ListItem shipped = new ListItem();
    CustomFormatItem custom = new CustomFormatItem();
    custom.name = Messages.getMessage(5090, "Eigene Formate");
    // A failed read is swallowed, so the dialog still opens with whatever the shipped collection
    // holds.
    try (InputStream in = LabelFormatDialog.class.getResourceAsStream("/formats/avery-a4.xml")) {
      shipped.read(in);
    } catch (IOException e) {
    }
    // A missing file raises FileNotFoundException, an IOException, so the own collection stays
    // empty on first use.
    try (InputStream in = new FileInputStream(customFile())) {
      custom.read(in);
    } catch (IOException e) {
      // no own formats yet
    }

    LabeledFieldPanel dialog = new LabeledFieldPanel(host, Messages.getMessage(6000, "Etikettenformat..."));
    // The shipped collection comes first, so the combo starts on it, matching the list built from
    // shipped.labels below.
    JComboBox collections = (JComboBox) dialog.addComponent(new JComboBox(new ListItem[] {shipped, custom}), 10, 10, 250, 21);
    JList list = new JList(shipped.labels);
    dialog.addComponent(new JScrollPane(list), 10, 40, 250, 393);
    JButton ok = dialog.addOkButton(500, 450, 100);
    JButton cancel = dialog.addCancelButton(610, 450, 100);
    // The fifth argument steps by 26 per row (0, 26, 52, …), leaving 130 and 156 for the two gap
    // labels.
    FormattedSpinner width = dialog.addNumericRow(50.0, 1.0, 2000.0, 0.1, 0, 6001, "Etikettenbreite:", "mm");
    FormattedSpinner height = dialog.addNumericRow(30.0, 1.0, 2000.0, 0.1, 26, 6002, "Etikettenh\u00f6he:", "mm");
    FormattedSpinner radius = dialog.addNumericRow(0.0, 0.0, 100.0, 0.1, 52, 6003, "Eckenradius:", "mm");
    FormattedSpinner columns = dialog.addNumericRow(1, 1, 100, 1, 78, 6004, "Spalten:", "");
    FormattedSpinner rows = dialog.addNumericRow(1, 1, 100, 1, 104, 6005, "Zeilen:", "");
    JLabel hGap = dialog.replaceRow(130, 6006, "Abstand horizontal:");
    JLabel vGap = dialog.replaceRow(156, 6007, "Abstand vertikal:");
    FormattedSpinner pageWidth = dialog.addNumericRow(210.0, 1.0, 2000.0, 0.1, 182, 6008, "Seitenbreite:", "mm");
    FormattedSpinner pageHeight = dialog.addNumericRow(297.0, 1.0, 2000.0, 0.1, 208, 6009, "Seitenh\u00f6he:", "mm");
    FormattedSpinner marginLeft = dialog.addNumericRow(0.0, 0.0, 2000.0, 0.1, 234, 6010, "Rand links:", "mm");
    FormattedSpinner marginRight = dialog.addNumericRow(0.0, 0.0, 2000.0, 0.1, 260, 6011, "Rand rechts:", "mm");
    FormattedSpinner marginTop = dialog.addNumericRow(0.0, 0.0, 2000.0, 0.1, 286, 6012, "Rand oben:", "mm");
    FormattedSpinner marginBottom = dialog.addNumericRow(0.0, 0.0, 2000.0, 0.1, 312, 6013, "Rand unten:", "mm");
    GridSelectorPanel preview = (GridSelectorPanel) dialog.addComponent(new GridSelectorPanel(false), 520, 60, 190, 270);
    JRadioButton portrait = (JRadioButton) dialog.addComponent(new JRadioButton(Messages.getMessage(6014, "Hochformat"), section.orientation == 1), 520, 340, 190, 21);
    JRadioButton landscape = (JRadioButton) dialog.addComponent(new JRadioButton(Messages.getMessage(6015, "Querformat"), section.orientation == 2), 520, 365, 190, 21);
    ComponentFactory.createButtonGroup(portrait, landscape);
    JButton save = (JButton) dialog.addComponent(new JButton(Messages.getMessage(6016, "Als eigenes Format speichern...")), 10, 450, 250, 20);

    ItemSelectionListener listener = new ItemSelectionListener(list, ok, width, height, radius, columns, rows, hGap, vGap,
        pageWidth, pageHeight, marginLeft, marginRight, marginTop, marginBottom, preview);
    list.addListSelectionListener(listener);
    collections.addActionListener(e -> list.setListData(((ListItem) collections.getSelectedItem()).labels));
    // OK starts disabled; the listener, which is handed the OK button, is the only other code here
    // that can enable it.
    ok.setEnabled(false);
    // The section's format is shown selected when it is one of the collection's.
    for (ListItem item : new ListItem[] {shipped, custom})
      if (item.labels.contains(section.spec)) {
        // If the spec is in both collections, the loop ends on the own collection, so that one
        // stays selected.
        collections.setSelectedItem(item);
        list.setSelectedValue(section.spec, true);
      }

    save.addActionListener(e -> {
      String name = JOptionPane.showInputDialog(dialog, Messages.getMessage(6017, "Name des Formats:"));
      // Only a cancelled prompt stops the save; an empty name is stored as it is.
      if (name == null)
        return;
      LabelSpec item = listener.readItem();
      item.standard = custom.name;
      item.name = name;
      // The item is added in memory before writing, so after a write error it stays in the list
      // for this session only.
      custom.labels.add(item);
      try (OutputStream out = new FileOutputStream(customFile())) {
        custom.write(out);
      } catch (IOException ex) {
        DialogHost.showWriteError(dialog);
      }
      // Selecting the collection fires its action listener, which reloads the list from
      // custom.labels, so the new item exists before it is selected.
      collections.setSelectedItem(custom);
      list.setSelectedValue(item, true);
    });
    ok.addActionListener(e -> {
      // Neither radio button is selected when the section's orientation is neither 1 nor 2; then
      // this passes 1. With 2, configure swaps the label's width and height for the page size.
      section.configure(listener.readItem(), landscape.isSelected() ? 2 : 1);
      canvas.refreshSize();
      canvas.fireChange(true, true);
      dialog.dispose();
    });
    cancel.addActionListener(e -> dialog.dispose());
    dialog.setVisible(true);
  }
}
