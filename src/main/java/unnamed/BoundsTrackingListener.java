package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * <p>Stores the current bounds of a {@code DialogHost} in its field
 * {@code savedBounds} on resize and move events, unless it is locked.</p>
 */
final class BoundsTrackingListener
        extends ComponentAdapter
{
    private DialogHost frame;

    BoundsTrackingListener(DialogHost frame)
    {
        super();
        this.frame = frame;
    }

    @Override
    public final void componentResized(ComponentEvent e)
    {
        // While locked, savedBounds keeps the last bounds seen unlocked. Moves are handled the
        // same way as resizes.
        if (!frame.isLocked())
            frame.savedBounds = frame.getBounds();
    }

    @Override
    public final void componentMoved(ComponentEvent e)
    {
        this.componentResized(e);
    }
}
