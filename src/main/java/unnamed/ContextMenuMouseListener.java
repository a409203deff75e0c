/*
 * Opens a context menu over the main window's table panel when a popup trigger falls inside its
 * viewport border bounds with Ctrl not held; press and release run the same check, so the trigger
 * works on either event.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class ContextMenuMouseListener extends MouseAdapter {
  private JPopupMenu contextMenu;
  private DialogHost mainWindow;

  ContextMenuMouseListener(DialogHost mainWindow, JPopupMenu contextMenu) {
    this.mainWindow = mainWindow;
    this.contextMenu = contextMenu;
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    // Where the popup trigger comes on press (as on Linux), the menu opens then.
    mouseReleased(e);
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger() && !e.isControlDown() &&
        mainWindow.tablePanel.getViewportBorderBounds().contains(e.getX(), e.getY())) {
      contextMenu.show(mainWindow.tablePanel, e.getX(), e.getY());
    }
  }
}
