/*
 * Builds the print dialogs around one shared printer combo, DialogHost.printerSelector, which is
 * filled from PrinterRegistry.instance. showPrintDialog stacks the panels of two steps in one
 * OptionDialog and hands every widget to a PrintStateListener. Its OK button advances a step
 * counter until step 2, then builds a LabelPagePrinter for the chosen mode and runs it on a
 * PrinterJob through JobPrintTask. showScanDialog binds a PrinterJob to the chosen printer and
 * lets a SearchKeyListener on the input field print the matching records. showPrinterSetup edits
 * the selected PrinterInfo and, on OK, stores the whole encoded registry in the settings.
 */
package unnamed;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The print dialogs: the two-step print dialog of PrintStateListener, scan-and-print with SearchKeyListener,
 * and the printer setup kept under settings key 620 (PrinterRegistry.encode).
 */
final class PrintDialogs {
  /**
   * The settings key under which the OK button of the printer setup stores
   * PrinterRegistry.instance.encode().
   */
  static final int PRINTERS_KEY = 620;

  /** The printers of PrinterRegistry.instance, its selected one (defaultIndex) selected. */
  static final class PrinterSelector extends JComboBox {
    /**
     * The combo's items are the registry's printer list at construction time.
     */
    PrinterSelector() {
      super(PrinterRegistry.instance.listPrinters());
      // JComboBox accepts -1 here as no selection, in which case getSelectedPrinter returns null
      // and chosenPrinter reports it; an index past the list end throws IllegalArgumentException.
      setSelectedIndex(PrinterRegistry.instance.defaultIndex);
    }

    /**
     * The cast holds because every item comes from listPrinters; with nothing selected the result
     * is null.
     */
    PrinterInfo getSelectedPrinter() {
      return (PrinterInfo) getSelectedItem();
    }
  }

  /** The chosen printer; with none chosen, that is reported and null returned. */
  static PrinterInfo chosenPrinter(DialogHost host, Window parent) {
    // Reads the shared selector in DialogHost, so whatever the printer setup last left selected is
    // the printer used.
    PrinterInfo printer = DialogHost.printerSelector.getSelectedPrinter();
    // The error is reported against the given parent window, which is the print dialog or the host
    // depending on the caller.
    if (printer == null)
      host.reportPrintError(parent, new PrinterException(Messages.getMessage(6260, "Es ist kein Drucker ausgewählt.")));
    return printer;
  }

  /**
   * Builds the two-step print dialog, then blocks in setVisible; printing happens inside the OK
   * button's handler.
   */
  static void showPrintDialog(DialogHost host) {
    LabelSection section = host.canvas.document;
    LabelSpec spec = section.spec;
    // With one label per page there is no start position to choose, so printing later always
    // starts at (1, 1).
    boolean singlePage = spec.count() == 1;
    ArrayList records = host.table.getCheckedRecords();
    String[] fields = host.table.getColumnNames();
    OptionDialog dialog = new OptionDialog(host, null, 520, 420);
    ScaledPanel stepOne = new ScaledPanel(), stepOneNote = new ScaledPanel(), stepTwo = new ScaledPanel(), stepTwoNote = new ScaledPanel();
    // All four panels share the same bounds; PrintStateListener gets all four and the step, and
    // decides which one shows.
    for (ScaledPanel panel : new ScaledPanel[] {stepOne, stepOneNote, stepTwo, stepTwoNote})
      dialog.addComponent(panel, 0, 0, 520, 330);

    GridSelectorPanel grid = (GridSelectorPanel) stepOne.addComponent(new GridSelectorPanel(true), 10, 10, 240, 290);
    grid.setSpec(spec);
    JLabel caretLabel = stepOne.addLabel("", 10, 305, 240, 20);
    stepOne.addLabel(Messages.getMessage(6261, "Reihenfolge:"), 270, 10, 240, 20);
    JRadioButton byRowRadio = (JRadioButton) stepOne.addComponent(new JRadioButton(Messages.getMessage(6262, "Zeilenweise"), true), 270, 30, 240, 20);
    JRadioButton byColumnRadio = (JRadioButton) stepOne.addComponent(new JRadioButton(Messages.getMessage(6263, "Spaltenweise")), 270, 50, 240, 20);
    stepOne.addLabel(Messages.getMessage(6264, "Drucken:"), 270, 90, 240, 20);
    JRadioButton customRadio = (JRadioButton) stepOne.addComponent(new JRadioButton(Messages.getMessage(6265, "Etiketten und Datensätze wählen"), true), 270, 110, 240, 20);
    JRadioButton pageRadio = (JRadioButton) stepOne.addComponent(new JRadioButton(Messages.getMessage(6266, "Eine Seite ab der Startposition")), 270, 130, 240, 20);
    stepOneNote.addLabel(Messages.getMessage(6267, "Ein Etikett je Seite: es gibt keine Startposition."), 10, 10, 500, 20);

    // Exactly one of labelsRadio and countRadio starts selected: records checked in the table
    // select this one, no checked records select countRadio.
    JRadioButton labelsRadio = (JRadioButton) stepTwo.addComponent(new JRadioButton(Messages.getMessage(6268, "Markierte Datensätze") + " (" + records.size() + ")", !records.isEmpty()), 10, 10, 300, 20);
    JLabel perRecordLabel = stepTwo.addLabel(Messages.getMessage(6269, "Etiketten je Datensatz:"), 30, 35, 210, 20);
    // Labels per record range from 1 to 100000, step 1.
    FormattedSpinner labelSpinner = (FormattedSpinner) stepTwo.addComponent(ComponentFactory.createIntegerSpinner(1, 1, 100000, 1), 250, 35, 80, 20);
    JCheckBox columnCheck = (JCheckBox) stepTwo.addComponent(new JCheckBox(Messages.getMessage(6270, "Anzahl aus Feld:")), 30, 60, 210, 20);
    JComboBox columnCombo = (JComboBox) stepTwo.addComponent(new JComboBox(fields), 250, 60, 150, 20);
    JRadioButton countRadio = (JRadioButton) stepTwo.addComponent(new JRadioButton(Messages.getMessage(6271, "Ohne Datensätze, Etiketten:"), records.isEmpty()), 10, 90, 230, 20);
    FormattedSpinner countSpinner = (FormattedSpinner) stepTwo.addComponent(ComponentFactory.createIntegerSpinner(1, 1, 100000, 1), 250, 90, 80, 20);
    JLabel summaryLabel = stepTwo.addLabel("", 10, 125, 500, 20);
    stepTwoNote.addLabel(Messages.getMessage(6272, "Eine Seite wird ab der Startposition mit dem Etikett gefüllt."), 10, 10, 500, 20);

    dialog.addCaption(Messages.getMessage(6273, "Drucker:"), 10, 335, 70, 20);
    JTextField printerField = (JTextField) dialog.addComponent(new JTextField(), 80, 335, 300, 20);
    printerField.setEditable(false);
    JButton setupButton = (JButton) dialog.addComponent(new JButton(Messages.getMessage(6274, "Einrichten...")), 390, 335, 120, 20);
    JLabel warningLabel = dialog.addCaption(Messages.getMessage(6275, "Für diesen Drucker ist keine Auflösung eingestellt."), 80, 358, 430, 20);
    JCheckBox copiesCheck = (JCheckBox) dialog.addComponent(new JCheckBox(Messages.getMessage(6276, "Exemplare:")), 10, 390, 100, 20);
    FormattedSpinner copiesSpinner = (FormattedSpinner) dialog.addComponent(ComponentFactory.createIntegerSpinner(1, 1, 1000, 1), 110, 390, 60, 20);
    JButton previousButton = (JButton) dialog.addComponent(new JButton("<< " + Messages.getMessage(6277, "Zurück")), 190, 390, 100, 20);
    JButton printButton = dialog.addOkButton(300, 390, 100);
    dialog.addCancelButton(410, 390, 100).addActionListener(e -> dialog.dispose());
    // One PrinterJob serves the listener, which gets it for the printer shown in printerField, and
    // the final print call.
    PrinterJob job = PrinterJob.getPrinterJob();
    // step starts at 1 and is changed only by the previous and OK buttons; total is passed to the
    // listener together with the spinners it counts from.
    Counter total = new Counter(), step = new Counter((byte) 1);

    PrintStateListener listener = new PrintStateListener(spec, grid, caretLabel, labelsRadio, labelSpinner, columnCombo, columnCheck, records,
        countSpinner, total, byRowRadio, summaryLabel, previousButton, printButton, dialog, stepOne, singlePage, stepOneNote, stepTwo,
        customRadio, stepTwoNote, job, printerField, warningLabel, step, copiesSpinner, copiesCheck, perRecordLabel);
    grid.addChangeListener(listener);
    labelSpinner.addChangeListener(listener);
    countSpinner.addChangeListener(listener);
    ComponentFactory.createButtonGroup(byRowRadio, byColumnRadio);
    ComponentFactory.createButtonGroup(customRadio, pageRadio);
    ComponentFactory.createButtonGroup(labelsRadio, countRadio);
    // Every radio, check box and field choice first refreshes which widgets are enabled, then
    // forces a recount through stateChanged with no event.
    ActionListener update = e -> {
      listener.updateSelectionState();
      listener.stateChanged(null);
    };
    for (AbstractButton button : new AbstractButton[] {byRowRadio, byColumnRadio, customRadio, pageRadio, labelsRadio, countRadio, columnCheck, copiesCheck})
      button.addActionListener(update);
    columnCombo.addActionListener(update);
    // The setup may change the selected printer or its resolution, so the printer field and its
    // warning are refreshed afterwards.
    setupButton.addActionListener(e -> {
      showPrinterSetup(host);
      listener.updatePrinter();
    });
    // The counter's new value is passed straight to updateStep, which shows the matching step.
    previousButton.addActionListener(e -> listener.updateStep(step.decrement()));
    printButton.addActionListener(e -> {
      // Before step 2 the OK button acts as a next button and prints nothing.
      if (step.getValue() < 2) {
        listener.updateStep(step.increment());
        return;
      }
      PrinterInfo printer = chosenPrinter(host, dialog);
      if (printer == null)
        return;
      // Single-label pages ignore the grid selection.
      Point start = singlePage ? new Point(1, 1) : grid.getSelectedPoint();
      // 1 is row-by-row order, 2 is column-by-column; the index formula below uses the same codes.
      int order = byRowRadio.isSelected() ? 1 : 2;
      LabelPagePrinter labels;
      if (!singlePage && pageRadio.isSelected()) {
        // startIndex is the 1-based position of the start label in print order. Row-wise with 3
        // columns and start (2, 2): 3 * 1 + 2 = 5. Column-wise with 4 rows: 4 * 1 + 2 = 6. On a
        // 12-label sheet, count() + 1 - startIndex then prints 8 or 7 labels, which fills the page
        // from the start label on.
        int startIndex = order == 1 ? spec.columns * (start.y - 1) + start.x : spec.rows * (start.x - 1) + start.y;
        // The filled layout is printed as plain labels with a count and no records.
        labels = new LabelPagePrinter(LayoutFiller.fillLayout(section), printer.getOffset(), printer.toSheet(), start, order, spec.count() + 1 - startIndex);
      } else if (countRadio.isSelected()) {
        // A fixed number of labels with no record data.
        labels = new LabelPagePrinter(LayoutFiller.fillLayout(section), printer.getOffset(), printer.toSheet(), start, order, (Integer) countSpinner.getValue());
      } else {
        ArrayList rows = records;
        int copies = (Integer) labelSpinner.getValue(), column = columnCombo.getSelectedIndex();
        // getSelectedIndex is -1 when the table has no fields, which keeps the per-field count off
        // even if the box is checked.
        if (columnCheck.isSelected() && column >= 0) {
          // each record as often as its cell in the chosen field says
          rows = new ArrayList();
          for (Object row : records)
            for (int n = PrintStateListener.countLabels(((DataRow) row).get(column), copies); n > 0; n--)
              rows.add(row);
          // The repetition is already in the list, so each entry then prints once.
          copies = 1;
        }
        labels = new LabelPagePrinter(section, printer.getOffset(), printer.toSheet(), start, order, rows, copies, fields);
      }
      job.setPrintable(labels);
      // Without the copies check box the job prints one copy.
      job.setCopies(copiesCheck.isSelected() ? (Integer) copiesSpinner.getValue() : 1);
      JobPrintTask task = new JobPrintTask(host, Messages.getMessage(6225, "Druckvorgang läuft..."), job, DialogHost.createAttributes(spec));
      task.startAndShow();
      // A null result is passed on as well; the dialog closes only when the task ended with a null
      // result, and otherwise stays open for another try.
      host.reportPrintError(dialog, (PrinterException) task.result);
      if (task.result == null)
        dialog.dispose();
    });
    // The printer, enabled states, count and first step are all set before the dialog is shown, so
    // it opens consistent.
    listener.updatePrinter();
    listener.updateSelectionState();
    listener.stateChanged(null);
    listener.updateStep(1);
    dialog.setVisible(true);
  }

  /** Scan-and-print: each value scanned into the field, ended by the trigger character, prints the records whose chosen field holds it. */
  static void showScanDialog(DialogHost host) {
    // Without a chosen printer the error is reported against the host and no dialog opens.
    PrinterInfo printer = chosenPrinter(host, host);
    if (printer == null)
      return;
    PrinterJob job = PrinterJob.getPrinterJob();
    try {
      // The print service is set once for the whole scan session; if it is refused, the error is
      // reported and the dialog is not built.
      job.setPrintService(printer.service);
    } catch (PrinterException e) {
      host.reportPrintError(host, e);
      return;
    }
    LabelSection section = host.canvas.document;
    String[] fields = host.table.getColumnNames();
    // The order matches triggerCombo's items: index 0 is Enter ('\n'), index 1 is Tab ('\t').
    char[] triggerChars = {'\n', '\t'};
    OptionDialog dialog = new OptionDialog(host, Messages.getMessage(6201, "Scannen und drucken"), 460, 360);
    dialog.addCaption(Messages.getMessage(6280, "Abschlusszeichen:"), 10, 10, 140, 20);
    JComboBox triggerCombo = (JComboBox) dialog.addComponent(new JComboBox(new String[] {Messages.getMessage(6281, "Eingabetaste"),
        Messages.getMessage(6282, "Tabulator")}), 150, 10, 150, 20);
    dialog.addCaption(Messages.getMessage(6283, "Suchfeld:"), 10, 35, 140, 20);
    JComboBox columnCombo = (JComboBox) dialog.addComponent(new JComboBox(fields), 150, 35, 150, 20);
    dialog.addCaption(Messages.getMessage(6284, "Eingabe:"), 10, 60, 140, 20);
    JTextField searchField = (JTextField) dialog.addComponent(new JTextField(), 150, 60, 300, 20);
    // Swing would otherwise consume Tab for focus traversal, and the Tab trigger would never reach
    // the key listener.
    searchField.setFocusTraversalKeysEnabled(false);
    JTextArea reportArea = new JTextArea();
    reportArea.setEditable(false);
    dialog.addComponent(new JScrollPane(reportArea), 10, 90, 440, 230);
    dialog.addCancelButton(350, 330, 100).addActionListener(e -> dialog.dispose());
    // A SearchKeyListener takes the trigger and field indices when it is built, so a new one is
    // made on every combo change, and any previous one is removed first so only one listener
    // reacts to a scan.
    ActionListener install = e -> {
      for (KeyListener listener : searchField.getKeyListeners())
        if (listener instanceof SearchKeyListener)
          searchField.removeKeyListener(listener);
      searchField.addKeyListener(new SearchKeyListener(host, triggerChars, triggerCombo.getSelectedIndex(), searchField, host.table.getAllRecords(),
          columnCombo.getSelectedIndex(), fields, section, printer.getOffset(), printer.toSheet(), job, dialog, section.spec, reportArea));
      searchField.requestFocusInWindow();
    };
    triggerCombo.addActionListener(install);
    columnCombo.addActionListener(install);
    // The first install runs directly, so a listener exists before any combo is touched.
    install.actionPerformed(null);
    // Focus is requested again after the dialog has been laid out and shown, when the request can
    // take effect.
    SwingUtilities.invokeLater(searchField::requestFocusInWindow);
    dialog.setVisible(true);
  }

  /** The printer setup: the chosen printer, its resolution, calibration offsets and bar width correction. */
  static void showPrinterSetup(DialogHost host) {
    // The shared selector itself is placed in this dialog, so choosing a printer here changes the
    // selection that printing reads.
    PrinterSelector selector = DialogHost.printerSelector;
    OptionDialog dialog = new OptionDialog(host, Messages.getMessage(6202, "Druckereinrichtung"), 520, 220);
    dialog.addCaption(Messages.getMessage(6273, "Drucker:"), 10, 10, 250, 20);
    dialog.addComponent(selector, 170, 10, 240, 20);
    String[] captions = {Messages.getMessage(6285, "Auflösung horizontal (dpi):"), Messages.getMessage(6286, "Auflösung vertikal (dpi):"),
        Messages.getMessage(6287, "Versatz horizontal (mm):"), Messages.getMessage(6288, "Versatz vertikal (mm):"),
        Messages.getMessage(6289, "Strichbreitenkorrektur horizontal (µm):"), Messages.getMessage(6290, "Strichbreitenkorrektur vertikal (µm):")};
    // The spinners follow the captions: 0 and 1 hold resolution, 2 and 3 hold offsets in mm (plus
    // or minus 100, two decimals), 4 and 5 hold bar width correction in µm (plus or minus 1000).
    FormattedSpinner[] spinners = {ComponentFactory.createSpinner(new ResolutionModel()), ComponentFactory.createSpinner(new ResolutionModel()),
        ComponentFactory.createDecimalSpinner(0.0, -100.0, 100.0, 0.1, 2), ComponentFactory.createDecimalSpinner(0.0, -100.0, 100.0, 0.1, 2),
        ComponentFactory.createDecimalSpinner(0.0, -1000.0, 1000.0, 1.0, 1), ComponentFactory.createDecimalSpinner(0.0, -1000.0, 1000.0, 1.0, 1)};
    for (int i = 0; i < spinners.length; i++) {
      // Row i sits at 40 + 25 * i, so the six rows run from 40 to 165.
      dialog.addCaption(captions[i], 10, 40 + 25 * i, 250, 20);
      dialog.addComponent(spinners[i], 270, 40 + 25 * i, 140, 20);
    }
    // The active section's label width and height in dots at the two resolutions.
    JLabel[] dots = new JLabel[2];
    // The dot counts sit beside the two resolution rows only.
    for (int i = 0; i < 2; i++) {
      dots[i] = dialog.addLabel("", SwingConstants.RIGHT, 420, 40 + 25 * i, 40, 20);
      dialog.addCaption(Messages.getMessage(6291, "Punkte"), 465, 40 + 25 * i, 50, 20);
    }
    // The listener turns the two resolution spinners into dot counts for the active section's
    // label size; it is called once by hand for the initial values.
    SizeSpinnerListener sizes = new SizeSpinnerListener(dots[0], dots[1], spinners[0], spinners[1], host.canvas.document);
    spinners[0].addChangeListener(sizes);
    spinners[1].addChangeListener(sizes);
    sizes.stateChanged(null);
    // Copies the stored values of the selected printer into the spinners; nothing is copied when
    // no printer is selected.
    ActionListener load = e -> {
      PrinterInfo printer = selector.getSelectedPrinter();
      if (printer != null) {
        spinners[0].setValue(printer.resolutionX);
        spinners[1].setValue(printer.resolutionY);
        spinners[2].setValue(printer.offsetX);
        spinners[3].setValue(printer.offsetY);
        spinners[4].setValue(printer.correctionX);
        spinners[5].setValue(printer.correctionY);
      }
    };
    load.actionPerformed(null);
    // The listener is added after the first load, and each later printer choice reloads, so
    // unsaved edits are lost when switching printers.
    selector.addActionListener(load);
    dialog.addOkButton(200, 195, 100).addActionListener(e -> {
      PrinterInfo printer = selector.getSelectedPrinter();
      if (printer != null) {
        printer.resolutionX = (Integer) spinners[0].getValue();
        printer.resolutionY = (Integer) spinners[1].getValue();
        printer.offsetX = ((Number) spinners[2].getValue()).doubleValue();
        printer.offsetY = ((Number) spinners[3].getValue()).doubleValue();
        printer.correctionX = ((Number) spinners[4].getValue()).doubleValue();
        printer.correctionY = ((Number) spinners[5].getValue()).doubleValue();
        // The printer selected on OK becomes the registry default, and the whole encoded registry
        // is then saved.
        PrinterRegistry.instance.defaultIndex = selector.getSelectedIndex();
        DialogHost.settings.setString(PRINTERS_KEY, PrinterRegistry.instance.encode());
      }
      dialog.dispose();
    });
    dialog.addCancelButton(310, 195, 100).addActionListener(e -> {
      // Cancel writes nothing, so only the selector has to be set back to the stored default.
      selector.setSelectedIndex(PrinterRegistry.instance.defaultIndex);
      dialog.dispose();
    });
    dialog.setVisible(true);
    // Once setVisible returns, load is detached from the shared selector, so later selection
    // changes do not write into this closed dialog's spinners.
    selector.removeActionListener(load);
  }
}
