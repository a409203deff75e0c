/*
 * Swing action whose actionPerformed hands itself to the owning canvas's handleAction, so the
 * canvas receives the action object that fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonAction extends AbstractAction {
    private DesignCanvas owner;

    ButtonAction(DesignCanvas owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.handleAction(this);
    }
}
