/*
 * Turns a double click into an ActionEvent for the given listener with the button as source, so a
 * handler that checks the source treats it as a click on that button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class DoubleClickAdapter
  extends MouseAdapter
{
  private ActionListener clickListener;
  private JButton clickButton;
  
  DoubleClickAdapter(ActionListener clickListener, JButton clickButton)
  {
    super();
    this.clickListener = clickListener;
    this.clickButton = clickButton;
  }
  
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    // Only a count of exactly 2 fires; a third click in the same series has count 3 and is
    // ignored.
    if (e.getClickCount() == 2)
    {
      clickListener.actionPerformed(new ActionEvent(clickButton, 0, ""));
    }
  }
}
