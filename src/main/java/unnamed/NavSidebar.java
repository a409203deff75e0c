/*
 * Sidebar with no layout manager that holds the tab buttons. It paints the panel's image centred
 * in the strip above the first button, and the caption at the bottom left.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class NavSidebar extends JPanel {
    private NavPanel nav;

    NavSidebar(NavPanel nav) {
        super(null);
        this.nav = nav;
    }

    @Override
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        Graphics2D g2 = (Graphics2D)graphics;
        if (this.nav.image != null) {
            g2.drawImage(this.nav.image, (this.getWidth() - this.nav.image.getWidth(null)) / 2, (this.nav.navBtnOffset - this.nav.image.getHeight(null)) / 2, this);
        }

        if (this.nav.caption != null) {
            g2.setRenderingHints(NavPanel.RENDERING_HINTS);
            g2.setFont(this.nav.smallFont);
            g2.setColor(this.nav.fontColor);
            // The baseline sits one descent above the bottom edge, so descenders stay inside the
            // sidebar.
            g2.drawString(this.nav.caption, 0.0F, (float)this.getHeight() - g2.getFontMetrics().getLineMetrics(this.nav.caption, g2).getDescent());
        }

    }
}
