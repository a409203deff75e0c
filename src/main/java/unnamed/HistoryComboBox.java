/*
 * Editable combo box that holds a short text history: the first entry goes in the editor and the
 * rest fill the list, so the whole history never exceeds maxItems. getItems rebuilds a history
 * array in the same shape the constructor accepts, with the current editor text first.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public final class HistoryComboBox extends JComboBox {
    private String firstItem;
    private int maxItems = 9;

    public HistoryComboBox(String... history) {
        this(history, (byte)0);
    }

    private HistoryComboBox(String[] history, byte unused) {
        this.setEditable(true);
        ComponentFactory.installPopupMenu(this.getTextField());
        ComponentFactory.fixComboBorder(this);
        if (history != null && history.length > 0) {
            // the first entry goes into the editor, the rest into the list
            String[] rest;
            // With 12 entries and maxItems 9, rest gets min(12,9)-1 = 8 elements, history[1..8]; a
            // single entry gives an empty list.
            System.arraycopy(history, 1, rest = new String[Math.min(history.length, this.maxItems) - 1], 0, rest.length);
            this.setModel(new DefaultComboBoxModel(rest));
            this.firstItem = history[0];
            this.setEditorText(this.firstItem);
        } else {
            this.firstItem = null;
            this.setModel(new DefaultComboBoxModel(new String[0]));
        }

    }

    public final String[] getItems() {
        ComboBoxModel model = this.getModel();
        String text = this.getTextField().getText();
        int size = model.getSize();
        ArrayList items = new ArrayList(size + 1);
        items.add(text);
        // The entry that was first at construction is kept right after the typed text unless it is
        // blank or equal to that text, so a replaced entry moves down one slot.
        if (this.firstItem != null && !this.firstItem.trim().isEmpty() && !this.firstItem.equals(text)) {
            items.add(this.firstItem);
        }

        int i = 0;

        // List items equal to the editor text are skipped to avoid duplicates, and copying stops
        // once maxItems strings are collected.
        while(items.size() < this.maxItems && i < size) {
            String element = (String)model.getElementAt(i++);
            if (!text.equals(element)) {
                items.add(element);
            }
        }

        return (String[])items.toArray(length -> new String[length]);
    }

    public final JTextField getTextField() {
        return (JTextField)this.getEditor().getEditorComponent();
    }

    public final void setEditorText(String text) {
        this.getTextField().setText(text);
    }
}
