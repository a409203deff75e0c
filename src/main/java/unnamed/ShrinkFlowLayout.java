/*
 * Lays out a container's children in one row, with no gaps by default, and hides every child from
 * the first one that no longer fits. A child whose preferred width is 0 is treated as shrinkable:
 * it starts at its minimum size and is then widened to take all the leftover width. The row is
 * then placed by alignment and component orientation, and each child is centered vertically within
 * the tallest fitting child's height.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public final class ShrinkFlowLayout extends FlowLayout {
    public ShrinkFlowLayout() {
        super(LEFT, 0, 0);
    }

    @Override
    public final void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            boolean ltr = target.getComponentOrientation().isLeftToRight();
            int hgap = getHgap();
            Component[] members = target.getComponents();
            Insets insets = target.getInsets();
            // Usable width leaves out the insets and one gap on each side.
            int maxWidth = target.getWidth() - (insets.left + insets.right)
                    - (hgap << 1);
            int x = 0;
            int rowHeight = 0;
            int minIndex = -1;
            int visibleCount = 0;
            for (int i = 0; i < members.length; i++) {
                Component m = members[i];
                Dimension d = m.getPreferredSize();
                // find component which has to be made smaller
                if (d.width == 0) {
                    d = m.getMinimumSize();
                    // Only the last zero-width child is remembered, so when there are several only
                    // that one takes the spare width.
                    minIndex = i;
                }
                // if they fit into the window -> try the next one
                if (x + d.width <= maxWidth) {
                    if (x > 0) x += hgap;
                    x += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                    m.setSize(d.width, d.height);
                    m.setVisible(true);
                    visibleCount++;
                }
                else {
                    // hide the components that don't fit
                    for (int j = visibleCount; j < members.length; j++) {
                        // visibleCount equals i here, since every earlier child fitted, so this
                        // hides the current child and all after it.
                        members[j].setVisible(false);
                    }
                    break;
                }
            }
            // the shrinkable component takes up the remaining width
            int shrinkFactor = (minIndex < 0) ? 0 : maxWidth - x;
            if (minIndex >= 0) {
                Component m = members[minIndex];
                m.setSize(m.getWidth() + shrinkFactor, m.getHeight());
                // The row now spans the full width, so the alignment below adds no offset.
                x = maxWidth;
            }
            int remaining = maxWidth - x;
            int startx = insets.left + hgap;
            switch (getAlignment()) {
                case LEFT:
                    // Offsets are measured from the leading edge, and in right-to-left mode the x
                    // below is mirrored, so adding remaining moves the row toward the left.
                    startx += (ltr ? 0 : remaining);
                    break;
                case CENTER:
                    startx += remaining / 2;
                    break;
                case RIGHT:
                    startx += (ltr ? remaining : 0);
                    break;
                case LEADING:
                    break;
                case TRAILING:
                    startx += remaining;
                    break;
            }
            for (final Component c : members) {
                x = ltr ? startx : target.getWidth() - startx - c.getWidth();
                // The vertical offset centers each child within rowHeight, below the top inset.
                c.setLocation(x, insets.top + (rowHeight - c.getHeight()) / 2);
                startx += c.getWidth() + hgap;
            }
        }
    }
}
