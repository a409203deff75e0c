package unnamed;

import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * <p>Scrolls {@code ScaledPanel} to a visible area if one of its descedents,
 * namely a {@code JComponent}, gains the input focus.</p>
 */
final class ScrollOnFocusListener
        extends FocusAdapter
{
    private int margin = 15;
    private ScaledPanel target;

    ScrollOnFocusListener(ScaledPanel target)
    {
        super();
        this.target = target;
    }

    @Override
    public final void focusGained(FocusEvent e)
    {
        // Only to be registered on JComponents, because the source is cast without a check.
        JComponent c = (JComponent)e.getSource();

        // At scale 1 and margin 15, a text field keeps 35 pixels above and 15 below. Other
        // components are shifted down 20, giving 15 above and 35 below.
        Rectangle bounds = c.getBounds();
        bounds.y -= DialogHost.scale(this.margin + 20);
        bounds.height += DialogHost.scale(2 * this.margin + 20);

        if (c instanceof JTextField)
        {
            ((JTextField)c).selectAll();
        }
        else
        {
            bounds.y += DialogHost.scale(20.0F);
        }

        target.scrollRectToVisible(bounds);
    }
}
