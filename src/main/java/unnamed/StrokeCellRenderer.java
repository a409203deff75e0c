/*
 * Renders each combo box entry as a horizontal line drawn with that entry's BasicStroke.
 * getListCellRendererComponent stores the stroke and the selection colours, then paint draws the
 * line across the cell after the label's own painting.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Cell renderer for the StrokeChooser.
 * 
 */
final class StrokeCellRenderer extends DefaultListCellRenderer {
    private BasicStroke stroke;
    
    StrokeCellRenderer() {
        // Sizes the cell like a one-line label, so the row height follows the current font.
        JLabel label = new JLabel("dummy");
        setPreferredSize(label.getPreferredSize());
    }
    
    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        // A combo box without a selection renders null: the cell stays empty.
        if (stroke == null) return;
        
        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(stroke);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        double scale = DesignCanvas.PIXELS_PER_MM;
        // Scaling the graphics also scales the stroke's width and dash pattern; the coordinates
        // below are divided by the same factor.
        g2.scale(scale, scale);

        Dimension size = getSize();
        // E.g. a 20-pixel-high cell at scale 4 gives margin 2.5, so the line is vertically centred
        // and inset 2.5 at each end.
        double margin = size.height / 2. / scale;
        
        g2.draw(new Line2D.Double(margin, margin, size.width / scale - margin, margin));
    }
    
    @Override
    public final Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
        // The cast needs the combo to hold only BasicStroke values or null.
        stroke = (BasicStroke) value;
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        return this;
    }
}
