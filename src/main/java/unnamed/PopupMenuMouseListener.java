package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PopupMenuMouseListener extends MouseAdapter {
  private JPopupMenu popupMenu;
  private DialogHost owner;

  PopupMenuMouseListener(DialogHost owner, JPopupMenu popupMenu) {
    this.owner = owner;
    this.popupMenu = popupMenu;
  }

  /**
   * A popup trigger opens the menu at the pointer. Otherwise a double click runs the owner's toggle
   * action, but only while that action is enabled.
   */
  @Override
  public final void mousePressed(MouseEvent e) {
    // Where the popup trigger comes on press (as on Linux), the menu opens then.
    if (e.isPopupTrigger()) {
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
    } else if (e.getClickCount() == 2 && owner.toggleAction.isEnabled()) {
      owner.toggleAction.actionPerformed(null);
    }
  }
}
