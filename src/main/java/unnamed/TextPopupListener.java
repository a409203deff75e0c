/*
 * Shows ComponentFactory's shared edit menu over the text component that received the popup
 * trigger, after pointing activeComponent at it and enabling only the actions that apply.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

final class TextPopupListener extends MouseAdapter {

    @Override
    public final void mousePressed(MouseEvent e) {
        // give the component focus before showing the menu
        e.getComponent().requestFocusInWindow();
        // Popup triggers arrive on press on some platforms and on release on others, so both
        // events go through the same check.
        mouseReleased(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        if (!e.isPopupTrigger()) return;
        Component component = e.getComponent();
        if (!component.isEnabled())
            return;
        // The cast requires the listener to be attached only to text components; EditAction uses
        // this field when a menu item fires.
        ComponentFactory.activeComponent = (JTextComponent) component;
        boolean hasSelection = ComponentFactory.activeComponent
                .getSelectionStart() != ComponentFactory.activeComponent
                        .getSelectionEnd();
        boolean editable = ComponentFactory.activeComponent
                .isEditable();
        boolean containsText = ComponentFactory.activeComponent.getDocument()
                .getLength() != 0;
        boolean isPassword = (ComponentFactory.activeComponent instanceof JPasswordField);
        // Password fields never allow cut or copy, but delete works on them when text is selected
        // and editable; paste needs only an editable component, and select all needs any text.
        ComponentFactory.cutAction
                .setEnabled(hasSelection && editable && !isPassword);
        ComponentFactory.copyAction.setEnabled(hasSelection && !isPassword);
        ComponentFactory.pasteAction.setEnabled(editable);
        ComponentFactory.deleteAction.setEnabled(hasSelection && editable);
        ComponentFactory.selectAllAction.setEnabled(containsText);
        ComponentFactory.editMenu.show(ComponentFactory.activeComponent, e.getX(), e.getY());
    }

}
