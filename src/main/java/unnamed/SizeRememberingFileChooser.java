/*
 * File chooser that shows system icons and opens every dialog at the size the last one had when it
 * closed. createDialog attaches a DialogSizeListener that clamps and applies lastDialogSize on
 * open and stores the size back on close.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * <p>Implements some graphic details not available with Java's JFileChooser.</p>
 */
public final class SizeRememberingFileChooser extends JFileChooser
{
    /**
     * Shared by all instances; it starts at 0 by 0, which the listener raises to the dialog's
     * minimum size.
     */
    static Dimension lastDialogSize = new Dimension();

    private SizeRememberingFileChooser(String currentDirectoryPath)
    {
        super(currentDirectoryPath);

        // Add a system icon to the advanced file view
        this.setFileView(new SystemFileView());
    }

    public SizeRememberingFileChooser(File currentDirectory)
    {
        this(currentDirectory != null ? currentDirectory.getAbsolutePath() : null);
    }

    public SizeRememberingFileChooser()
    {
        this((String)null);
    }

    @Override
    protected final JDialog createDialog(Component parent)
    {
        JDialog dialog = super.createDialog(parent);
        // There is no WindowResized(...) listener
        dialog.addWindowListener(new DialogSizeListener(dialog, parent));
        return dialog;
    }

    public static void setLastDialogSize(Dimension size)
    {
        lastDialogSize.setSize(size);
    }

    public static Dimension getLastDialogSize()
    {
        // Returns the live shared object, so changes by the caller affect later dialogs.
        return lastDialogSize;
    }
}
