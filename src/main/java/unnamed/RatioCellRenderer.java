/*
 * Renders Float ratios in a list as one-decimal text such as "2.5 : 1", and marks 2.5 with message
 * 5305's text in parentheses.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class RatioCellRenderer
  extends DefaultListCellRenderer
{
  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    if (value != null)
    {
      // A non-Float value throws ClassCastException.
      float fRatio = ((Float)value).floatValue();
      

      // Formatting uses the default locale, so 2.5 may show as "2,5 : 1".
      String sLabel = String.format("%.1f", new Object[] { Float.valueOf(fRatio) }) + " : 1";
      
      // Exact comparison works because 2.5 is exactly representable as a float.
      if (fRatio == 2.5F)
      {
        sLabel = sLabel + "  (" + Messages.getMessage(5305, "Standard") + ")";
      }
      


      return super.getListCellRendererComponent(list, sLabel, index, isSelected, cellHasFocus);
    }
    

    // For null, an empty cell in this list's colors.
    return super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
  }
}
