/*
 * Card-layout panel that paints its children and then draws a border of the owner's borderWidth
 * around itself. The left edge leaves a gap beside the selected tab button, so the tab and the
 * content area join.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Graphics;

import javax.swing.JPanel;

final class ContentPanel extends JPanel {
    private NavPanel owner;

    ContentPanel(NavPanel owner, CardLayout layout) {
        super(layout);
        this.owner = owner;
    }

    @Override
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        graphics.setColor(this.owner.borderColor);
        int tabOffset;
        // With the defaults (button height 30, offset 70, border 2) and selectedIndex 2, tabOffset
        // is 60 and tabTop is 130. The left strip covers y 2 to 132 and the lower strip starts at
        // 130+30-2=158, leaving the gap between them.
        int tabTop = (tabOffset = this.owner.selectedIndex * this.owner.navBtnHeight) + this.owner.navBtnOffset;
        int lowerHeight = this.getHeight() - tabOffset - this.owner.navBtnHeight + this.owner.borderWidth - this.owner.navBtnOffset;
        int right = this.getWidth() - this.owner.borderWidth;
        graphics.fillRect(0, 0, this.getWidth(), this.owner.borderWidth);
        // the left border leaves a gap next to the selected button
        graphics.fillRect(0, this.owner.borderWidth, this.owner.borderWidth, tabTop);
        graphics.fillRect(0, tabTop + this.owner.navBtnHeight - this.owner.borderWidth, this.owner.borderWidth, lowerHeight);
        graphics.fillRect(this.owner.borderWidth, this.getHeight() - this.owner.borderWidth, right, this.owner.borderWidth);
        graphics.fillRect(right, this.owner.borderWidth, this.owner.borderWidth, this.getHeight() - (this.owner.borderWidth << 1));
    }
}
