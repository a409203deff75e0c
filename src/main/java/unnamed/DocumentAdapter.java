/*
 * Sends all three DocumentListener callbacks to onDocumentChanged, which by default calls the
 * no-argument onChanged, so subclasses override whichever level they need. Passing true to the
 * constructor runs the handler once at once with a null event, before any subclass field
 * initializers have run.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DocumentAdapter implements DocumentListener {

    public DocumentAdapter(final boolean asInit) {
        if(asInit) onDocumentChanged(null);
    }

    public DocumentAdapter() {
        this(false);
    }

    public void onChanged() {}

    public void onDocumentChanged(final DocumentEvent e) {
        onChanged();
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        onDocumentChanged(e);
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        onDocumentChanged(e);
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        onDocumentChanged(e);
    }
}
