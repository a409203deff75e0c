package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * <p>Clicks the cancel button of the owning {@code OptionDialog}.</p>
 *
 */
final class ButtonClickAction
        extends AbstractAction
{
    private OptionDialog owner;

    ButtonClickAction(OptionDialog owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // doClick fires the button's own listeners, so this acts exactly like pressing Cancel.
        owner.cancelButton.doClick();
    }
}
