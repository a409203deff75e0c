/*
 * Renders MeasureValue list entries by their text and picks one of four icons from the entry's
 * limit field.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

final class IconTypeCellRenderer
  extends DefaultListCellRenderer
{
  private ImageIcon typeOneIcon;
  private ImageIcon typeTwoIcon;
  private ImageIcon typeThreeIcon;
  private ImageIcon defaultIcon;
  
  /**
   * The four icons are stored as given; the last one covers every limit other than 1, 2 or 3.
   */
  IconTypeCellRenderer(ImageIcon typeOneIcon, ImageIcon typeTwoIcon, ImageIcon typeThreeIcon, ImageIcon defaultIcon)
  {
    super();
    this.typeOneIcon = typeOneIcon;
    this.typeTwoIcon = typeTwoIcon;
    this.typeThreeIcon = typeThreeIcon;
    
    this.defaultIcon = defaultIcon;
  }
  
  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    MeasureValue mv = (MeasureValue)value;
    
    JLabel label = (JLabel)super.getListCellRendererComponent(list, mv.text, index, isSelected, cellHasFocus);
    

    // Every branch sets an icon because one label is reused for all cells, so a skipped branch
    // would keep the previous cell's icon. For example, a limit of 0 or 4 gets defaultIcon.
    if (mv.limit == 1)
    {
      label.setIcon(typeOneIcon);

    }
    else if (mv.limit == 2)
    {
      label.setIcon(typeTwoIcon);

    }
    else if (mv.limit == 3)
    {
      label.setIcon(typeThreeIcon);

    }
    else
    {
      label.setIcon(defaultIcon);
    }
    
    return label;
  }
}
