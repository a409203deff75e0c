package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;

/**
 * A grid selector which renders the label positions in a page

 */
public final class GridSelectorPanel extends JPanel implements MouseInputListener {
    private LabelSpec spec;
    private boolean selectable;
    private int selectedIndex;
    
    GridSelectorPanel(boolean selectable) {
        // A null layout is used because this panel has no children and paints everything itself.
        super(null);
        this.selectable = selectable;
        // Mouse listeners are registered only when selectable, so a read-only grid ignores the
        // mouse.
        if (this.selectable) {
            addMouseListener(this);
            addMouseMotionListener(this);
        }
    }

    /**
     * Paints the content area.
     */
    @Override
    public final void paint(Graphics g) {
        super.paint(g);

        RoundRectangle2D.Double[] cells = computeCells();
        if (cells == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        
        g2.setColor(Color.WHITE);
        // The paper is filled first so the labels draw on top of it.
        g2.fill(cells[0]);
        g2.setColor(Color.BLACK);
        g2.draw(cells[0]);
        
        for (int i = cells.length - 1; i > 0; i--) {
            if (selectable && (i == selectedIndex)) {
                g2.setColor(Color.LIGHT_GRAY);
                g2.fill(cells[i]);
                g2.setColor(Color.BLACK);
            }
            g2.draw(cells[i]);
        }
    }

    /**
     * Creates the label cells for this grid.
     */
    private RoundRectangle2D.Double[] computeCells() {
        LabelSpec spec = this.spec;
        if (spec == null) {
            // No label spec selected.
            return null;
        }
        // Index 0 is the paper, and indexes 1 to count are the labels.
        RoundRectangle2D.Double[] cells = new RoundRectangle2D.Double[spec.count() + 1];
        int containerWidth = getWidth(), containerHeight = getHeight(), i = spec.count();
        // A 10-pixel margin is left on each side, and the smaller factor keeps the page aspect.
        // Example: a 220x320 panel and a 200x297 page give min(1.0, about 1.01) = 1.0.
        double scale = Math.min((containerWidth - 20) / spec.pageWidth, (containerHeight - 20) / spec.pageHeight);
        double xOffset = (containerWidth - spec.pageWidth * scale) / 2;
        double yOffset = (containerHeight - spec.pageHeight * scale) / 2;

        // First cell is the paper.
        cells[0] = new RoundRectangle2D.Double(xOffset, yOffset, spec.pageWidth * scale, spec.pageHeight * scale, 0, 0);

        double width = spec.width * scale, height = spec.height * scale;
        // RoundRectangle2D takes arc diameters, so the radius is doubled.
        double arc = 2 * spec.cornerRadius * scale;
        // hPitch and vPitch are the label size plus gap, not the gap alone.
        double hPitch = (spec.width + spec.horizontalGap()) * scale;
        double vPitch = (spec.height + spec.verticalGap()) * scale;
        double xMargin = spec.marginLeft * scale + xOffset;
        double yMargin = spec.marginTop * scale + yOffset;

        // Create cells such that cells[1] corresponds with the top-most-left-most label, and 
        // cells[spec.count()] corresponds with the bottom-most-right-most label, so that a cell index
        // equals (row - 1) * columns + column.
        for (int r = spec.rows - 1; r >= 0; r--) {
            for (int c = spec.columns - 1; c >= 0; c--) {
                cells[i--] = new RoundRectangle2D.Double(xMargin + c * hPitch, yMargin + r * vPitch, width, height, arc,
                    arc);
            }
        }
        return cells;
    }

    /**
     * Sets a label dimension to show in this grid. When the specification changes, the position of the selector is reset; 
     * row=column=1
     */
    final void setSpec(LabelSpec spec) {
        this.spec = spec;
        // The selection resets to the first cell because the old index may exceed the new label
        // count.
        selectedIndex = 1;
        repaint();
    }

    /**
     * Sets the selected label position.
     * 
     * @param point the label position (x = column, y = row)
     */
    final void setSelectedPoint(Point point) {
        // Positions are 1-based. With 3 columns, row 2, column 1 gives index 4. Anything out of
        // range, or no spec, selects cell 1.
        if (point != null && spec != null && point.x > 0 && point.x <= spec.columns && point.y > 0 && point.y <= spec.rows) {
            selectedIndex = (point.y - 1) * spec.columns + point.x;
        } else {
            // Set to row-1, column-1 cell.
            selectedIndex = 1;
        }
        repaint();
    }

    /**
     * Returns the label position as a Point.
     */
    final Point getSelectedPoint() {
        // This is the inverse of setSelectedPoint: with 3 columns, index 4 gives (1, 2). A spec
        // must be set first.
        int index = selectedIndex - 1;
        return new Point(index % spec.columns + 1, index / spec.columns + 1);
    }
    
    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
    }

    @Override
    public final void mouseExited(MouseEvent e) {
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        RoundRectangle2D.Double[] cells = computeCells();
        if (cells == null) {
            return;
        }
        for (int i = cells.length - 1; i > 0; i--) {
            // Listeners fire only when the selection actually changes, so dragging within one cell
            // sends no repeat events.
            if (cells[i].contains(e.getPoint()) && selectedIndex != i) {
                selectedIndex = i;
                repaint();
                ChangeEvent event = new ChangeEvent(this);
                // addChangeListener stores listeners under ChangeListener.class, so every
                // PrintStateListener is a ChangeListener.
                for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
                    listener.stateChanged(event);
                }
                break;
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    }
    
    @Override
    public final void mouseDragged(MouseEvent e) {
        // Dragging selects whichever cell is under the pointer.
        mousePressed(e);
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
    }

    /**
     * Adds a change listener for this component.
     */
    final void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }
}
