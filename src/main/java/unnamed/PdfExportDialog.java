/*
 * Asks for a target file and a colour model, then renders the active section's labels into a
 * PdfExportDocument. The rendering runs through a PagePrintTask, which drives a LabelPagePrinter
 * over the checked records. The page size comes from the section's spec, and the document is
 * closed after the task has run. A failed task or an exception while opening or writing the file
 * ends in the same write error message.
 */
package unnamed;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Exports the labels of the active section, one per checked record, to a PDF file in RGB or CMYK colours.
 */
final class PdfExportDialog {
  static void show(DialogHost host) {
    FileChooser chooser = new FileChooser(null);
    chooser.addFilter("*.pdf", "pdf");
    // Leaving the file chooser without a choice ends the export before anything is created.
    if (!chooser.showOpenDialog(host))
      return;
    File file = chooser.getSelectedFile(true, "pdf");
    // An existing file is only overwritten after the user confirms.
    if (file.exists() && !DialogHost.confirmOverwrite(host))
      return;
    String[] colorModels = {"RGB", "CMYK"};
    // The returned index matches colorModels, so 0 is RGB and 1 is CMYK.
    int colorModel = JOptionPane.showOptionDialog(host, Messages.getMessage(7001, "Farbmodell:"), Messages.getMessage(7000, "PDF exportieren"),
        JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, colorModels, colorModels[0]);
    // Closing the option dialog without a choice returns a negative value and cancels the export.
    if (colorModel < 0)
      return;
    // One label per checked record, as the print dialog takes them.
    ArrayList records = host.table.getCheckedRecords();
    LabelSection layout = host.document.sections[host.document.activeSection];
    try {
      // Page width and height come from the active section's spec, and colorModel == 1 (the CMYK
      // entry) turns on CMYK output.
      PdfExportDocument pdf = new PdfExportDocument(layout.spec.pageWidth, layout.spec.pageHeight, colorModel == 1, new BufferedFileOutput(file));
      PagePrintTask task = new PagePrintTask(host, Messages.getMessage(7002, "PDF wird erstellt..."), 1, new LabelPagePrinter(layout,
          new Point2D.Double(), new PrintContext(), new Point(1, 1), 1, records, 1, host.table.getColumnNames()), pdf);
      task.startAndShow();
      // The document is closed before the result is examined, so the file is finished whether or
      // not the task succeeded.
      pdf.close();
      // Only the Boolean.TRUE instance counts as success; null or any other value is reported as a
      // write failure.
      if (task.result != Boolean.TRUE)
        DialogHost.showWriteError(host);
    } catch (FileNotFoundException | RuntimeException e) {
      // FileNotFoundException from opening the output and unchecked failures during rendering lead
      // to the same message.
      DialogHost.showWriteError(host);
    }
  }
}
