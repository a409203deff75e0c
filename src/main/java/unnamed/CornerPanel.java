/*
 * Paints the 35-pixel corner between the rulers in the ruler background colour, plus one
 * line-coloured pixel at its bottom-right.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JComponent;

final class CornerPanel extends JComponent {
    @Override
    public final void paint(Graphics graphics) {
        graphics.setColor(RulerScrollPane.backgroundColor);
        graphics.fillRect(0, 0, 35, 35);
        graphics.setColor(RulerScrollPane.lineColor);
        graphics.drawLine(34, 34, 34, 34);
    }
}
