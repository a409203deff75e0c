/*
 * Menu action for the shared text edit menu: the command string given at construction selects
 * which edit is applied to ComponentFactory.activeComponent when the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditAction extends AbstractAction {
    EditAction(String name, String actionName, String iconName) {
        putValue(NAME, name);
        putValue(ACTION_COMMAND_KEY, actionName);
        // The icon comes from ComponentFactory's cache, which ends the process if the image is
        // missing.
        putValue(SMALL_ICON, ComponentFactory.loadIcon(iconName));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Relies on TextPopupListener having set activeComponent before the menu was shown; a
        // command that matches none of the branches does nothing.
        if (cmd.equals("")) ComponentFactory.activeComponent.cut();
        else {
            if (cmd.equals("copy"))
                ComponentFactory.activeComponent.copy();
            else {
                if (cmd.equals("paste"))
                    ComponentFactory.activeComponent.paste();
                else {
                    if (cmd.equals("delete"))
                        ComponentFactory.activeComponent
                                .replaceSelection("");
                    else {
                        if (cmd.equals("selectall"))
                            ComponentFactory.activeComponent
                                    .selectAll();
                    }
                }
            }
        }
    }

}
