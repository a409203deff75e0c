/*
 * Toggle button that paints itself with colours, font and border width read from its NavPanel. The
 * fill is activeColor while the button is selected or hovered and inactiveColor otherwise. A
 * selected button also gets top, left and bottom borders, leaving its right side open toward the
 * content area.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.RectangularShape;

import javax.swing.JToggleButton;

final class NavButton extends JToggleButton {
    private String text;
    private NavPanel owner;

    NavButton(NavPanel owner, String text) {
        super();
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void paint(Graphics graphics) {
        Graphics2D g2 = (Graphics2D)graphics;
        g2.setRenderingHints(NavPanel.RENDERING_HINTS);
        g2.setColor(!this.model.isSelected() && !this.model.isRollover() ? this.owner.inactiveColor : this.owner.activeColor);
        g2.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.model.isSelected()) {
            g2.setColor(this.owner.borderColor);
            g2.fillRect(0, 0, this.getWidth(), this.owner.borderWidth);
            g2.fillRect(0, this.owner.borderWidth, this.owner.borderWidth, this.getHeight() - 1);
            g2.fillRect(this.owner.borderWidth, this.getHeight() - this.owner.borderWidth, this.getWidth() - this.owner.borderWidth, this.owner.borderWidth);
        }

        g2.setFont(this.owner.font);
        g2.setColor(this.owner.fontColor);
        FontMetrics metrics = g2.getFontMetrics();
        RectangularShape bounds = metrics.getStringBounds(this.text, g2);
        LineMetrics lineMetrics = metrics.getLineMetrics(this.text, g2);
        // Text is centred horizontally from its string bounds and vertically from the line height,
        // then lowered by the ascent because drawString takes a baseline.
        g2.drawString(this.text, (float)((this.getWidth() - bounds.getWidth()) / 2.0D), (this.getHeight() - lineMetrics.getHeight()) / 2.0F + lineMetrics.getAscent());
    }
}
