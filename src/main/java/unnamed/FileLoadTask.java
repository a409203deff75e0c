/*
 * Loads a file through a LabelDocument inside a ProgressDialog and, when loadFile returns 0,
 * switches the main window to the loaded document on the event thread. computeResult runs the load
 * and returns its int result boxed as an Integer.
 */
package unnamed;

import java.awt.EventQueue;
import java.io.File;
import java.io.Serializable;

final class FileLoadTask extends ProgressDialog {
  private LabelDocument loader;
  private File file;
  private DialogHost mainWindow;

  FileLoadTask(DialogHost mainWindow, DialogHost parent, LabelDocument loader, File file) {
    super(parent);
    this.mainWindow = mainWindow;
    this.loader = loader;
    this.file = file;
  }

  private Integer loadFile() {
    int result;

    result = loader.loadFile(file);
    // Settings, currentFile and the document change only for result 0; invokeAndWait runs them on
    // the event thread before the result is returned, and the result is returned even if that call
    // throws.
    if (result == 0) {
      try {
        EventQueue.invokeAndWait(() -> {
          DialogHost.settings.setString(102, file.getAbsolutePath());
          DialogHost.settings.setString(112, file.getParent());

          mainWindow.currentFile = file;
          mainWindow.setDocument(loader);
          mainWindow.setLoading(false);
        });
      } catch (Exception exc) {
      }
    }

    return result;
  }

  @Override
  public final Serializable computeResult() {
    return loadFile();
  }
}
