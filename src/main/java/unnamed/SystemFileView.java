package unnamed;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * <p>Provides system icons for file elements occurring in a file choser.</p>
 */
final class SystemFileView extends FileView
{
    private FileSystemView fileSystemView;

    SystemFileView()
    {
        this.fileSystemView = FileSystemView.getFileSystemView();
    }

    @Override
    public final Icon getIcon(File f)
    {
        // Asks the platform file system view for each file's icon, so the chooser matches the
        // system look.
        return this.fileSystemView.getSystemIcon(f);
    }
}
