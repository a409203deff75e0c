/*
 * Renders StatusEntry list entries by their text, each with the same field icon.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

final class FieldIconCellRenderer
  extends DefaultListCellRenderer
{
  /**
   * Loaded once per renderer and reused for every cell.
   */
  private ImageIcon fieldIcon = ComponentFactory.loadIcon("i16_field.png");
  

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    StatusEntry entry = (StatusEntry)value;
    
    JLabel label = (JLabel)super.getListCellRendererComponent(list, entry.text, index, isSelected, cellHasFocus);
    

    label.setIcon(fieldIcon);
    
    // super returns this renderer itself, so returning this gives the same configured label.
    return this;
  }
}
