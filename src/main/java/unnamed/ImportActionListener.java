/*
 * Runs a query typed into a dialog against a DataSource and loads the result into the main
 * window's table. The import button connects, runs TextParseTask in a progress dialog,
 * disconnects, and treats the first returned row as headers and the rest as enabled DataRows. Any
 * other button stores 2 in the Counter when it is secondaryButton and 3 otherwise, then closes the
 * dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JTextArea;

final class ImportActionListener implements ActionListener {
  private JButton importButton;
  private JTextArea inputArea;
  private Counter resultHandler;
  private JButton secondaryButton;
  private OptionDialog dialogWindow;
  /**
   * Package-visible so TextParseTask can run the query on it.
   */
  final DataSource importSession;
  private DialogHost mainWindow;

  ImportActionListener(DialogHost mainWindow, JButton importButton, JTextArea inputArea, Counter resultHandler, JButton secondaryButton, OptionDialog dialogWindow, DataSource importSession) {
    this.mainWindow = mainWindow;
    this.importButton = importButton;
    this.inputArea = inputArea;
    this.resultHandler = resultHandler;
    this.secondaryButton = secondaryButton;
    this.dialogWindow = dialogWindow;
    this.importSession = importSession;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == importButton) {
      String query = inputArea.getText().trim();

      // Connect and import the data
      ArrayList<String[]> importedData;
      String[] headers;
      Iterator<String[]> importedRows;
      ArrayList<DataRow> dataRows;

      if (importSession.connect()) {
        // result is read right after startAndShow; null there is treated as failure and reported
        // with the session's last exception.
        ProgressDialog progressDialog = new TextParseTask(this, dialogWindow, query);
        progressDialog.startAndShow();
        importedData = (ArrayList<String[]>)progressDialog.result;
        importSession.disconnect();
        if (importedData == null) {
          DialogHost.showError(dialogWindow, importSession.getLastException());
          return;
        }
      } else {
        DialogHost.showError(dialogWindow, importSession.getLastException());
        return;
      }
      importedRows = importedData.iterator();
      // The first array becomes the column headers; the list is sized for the remaining rows.
      headers = importedRows.next();
      dataRows = new ArrayList<>(importedData.size() - 1);
      while (importedRows.hasNext()) {
        dataRows.add(new DataRow(importedRows.next(), true));
      }

      mainWindow.dataTable.setData(headers, dataRows, false);

      // Close dialog and save the selected query
      dialogWindow.dispose();
      // The query is stored only after a successful import.
      DialogHost.settings.setString(407, query);
    } else {
      resultHandler.setValue((e.getSource() == secondaryButton) ? 2 : 3);
      dialogWindow.dispose();
    }
  }
}
