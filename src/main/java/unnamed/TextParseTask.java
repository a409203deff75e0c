/*
 * Runs the import listener's query text on its DataSource as a progress task; executeQuery's
 * return value becomes the task's result.
 */
package unnamed;

import java.io.Serializable;

final class TextParseTask extends ProgressDialog {
  private String inputText;
  private ImportActionListener importListener;

  TextParseTask(ImportActionListener importListener, OptionDialog dialog, String inputText) {
    super(dialog);
    this.importListener = importListener;
    this.inputText = inputText;
  }

  @Override
  public final Serializable computeResult() {
    return importListener.importSession.executeQuery(inputText);
  }
}
