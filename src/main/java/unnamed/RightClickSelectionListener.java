/*
 * Mouse listener for a JTable or JList that reacts only to right-button presses on an enabled
 * component, picking the row or item under the pointer so that a following popup acts on the
 * clicked entry.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

// This listener changes the selection if the user right-clicks outside
// of the interval selected currently
final class RightClickSelectionListener extends MouseAdapter {

    @Override
    public final void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            // Any source that is not a JTable is cast to JList, so the listener must only be added
            // to those two kinds.
            JComponent component = (JComponent) e.getSource();
            if (!component.isEnabled())
                return;
            int index;
            ListSelectionModel selection;
            if (component instanceof JTable) {
                index = ((JTable) component).rowAtPoint(e.getPoint());
                selection = ((JTable) component).getSelectionModel();
            }
            else {
                // locationToIndex returns the nearest item, so a click below the last item selects
                // the last one.
                index = ((JList) component).locationToIndex(e.getPoint());
                selection = ((JList) component).getSelectionModel();
            }
            if (!selection.isSelectedIndex(index))
                selection.setSelectionInterval(index, index);
        }
    }
}
