/*
 * Viewport content that draws the page's shadow and rounded outline around the design canvas,
 * which is its child at 12,12.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

final class RoundedBackground extends JComponent {
    private RulerScrollPane owner;

    RoundedBackground(RulerScrollPane owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void paint(Graphics graphics) {
        Graphics2D g2 = (Graphics2D)graphics;
        RoundRectangle2D.Double clip;
        (clip = this.owner.view.getPageClip()).width += 1.0D;
        ++clip.height;
        // shadow first, then the children, then the outline
        clip.x = 18.0D;
        clip.y = 18.0D;
        g2.fill(clip);
        this.paintChildren(g2);
        clip.x = 11.0D;
        clip.y = 11.0D;
        g2.draw(clip);
    }
}
