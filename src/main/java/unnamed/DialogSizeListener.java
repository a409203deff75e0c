package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * <p>Remembers the last size (width + height) of the {@code Dialog}
 * instance used in {@code SizeRememberingFileChooser}.</p>
 *
 */
final class DialogSizeListener extends WindowAdapter
{
    private JDialog dialog;
    private Component parent;

    DialogSizeListener(JDialog dialog, Component parent)
    {
        super();
        this.dialog = dialog;
        this.parent = parent;
    }

    @Override
    public final void windowOpened(WindowEvent e)
    {
        // The minimum size of the dialog - defined by the layout
        // manager
        Dimension minimum = this.dialog.getSize();

        // Prevents the apparence of the dialog from being partially or
        // completely invisible
        Rectangle screen = GraphicsEnvironment.
                getLocalGraphicsEnvironment().
                getMaximumWindowBounds();

        // The remembered size is capped to the screen area and then raised to the layout minimum,
        // so the minimum wins. Stored 0 gives the minimum. Stored 3000 on a screen 1920 wide at x
        // 0 gives 1920. The result is written back into the shared size.
        SizeRememberingFileChooser.lastDialogSize.width = Math.max(
                minimum.width, // We want at least the minimum width
                Math.min(SizeRememberingFileChooser.lastDialogSize.width,
                        screen.width - screen.x));

        SizeRememberingFileChooser.lastDialogSize.height = Math.max(
                minimum.height, // We want at least the minimum height
                Math.min(SizeRememberingFileChooser.lastDialogSize.height,
                        screen.height - screen.y));

        this.dialog.setSize(SizeRememberingFileChooser.lastDialogSize);
        this.dialog.setLocationRelativeTo(this.parent);
    }

    @Override
    public final void windowClosed(WindowEvent e)
    {
        // getSize fills the passed object and returns it, so the shared size is updated in place.
        SizeRememberingFileChooser.lastDialogSize = this.dialog.getSize(SizeRememberingFileChooser.lastDialogSize);
    }
}
