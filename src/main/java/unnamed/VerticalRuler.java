/*
 * Row-header ruler that mirrors the horizontal one. It renders ticks and labels for the page
 * height once into a grayscale image cached on the pane. Every paint then draws that image, the
 * selection's vertical span and the pointer marker. Setting verticalCache to null on the pane
 * makes the next paint rebuild the image.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class VerticalRuler extends JComponent {
    private RulerScrollPane owner;

    VerticalRuler(RulerScrollPane owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void paint(Graphics graphics) {
        if (this.owner.verticalCache == null) {
            RulerScrollPane pane = this.owner;
            double pageHeight = pane.view.document.height;
            int pixelHeight;
            // The 24 extra rows give a 12-pixel margin above and below the page.
            int imageHeight = (pixelHeight = pane.view.toPixels(pageHeight)) + 24;
            pane.verticalCache = new BufferedImage(35, imageHeight, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g2 = pane.verticalCache.createGraphics();
            Graphics g = g2;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // The height is decremented so it indexes the last row, where the bottom edge line is
            // drawn.
            --imageHeight;
            g.setColor(RulerScrollPane.backgroundColor);
            g.fillRect(0, 0, 34, imageHeight);
            g.setColor(RulerScrollPane.lineColor);
            g.drawLine(34, 0, 34, imageHeight);
            g.drawLine(0, imageHeight, 33, imageHeight);
            g.setFont(RulerScrollPane.rulerFont);
            FontMetrics metrics = g.getFontMetrics();
            double pixelsPerUnit = (double) pixelHeight / pageHeight;
            // Labels are right-aligned to this x, ending left of the long ticks that start at x
            // 23.
            int labelRight = 23 - metrics.getDescent();
            // Half the ascent lowers each label so it roughly centres on its tick. With ascent 12,
            // labelOffset is 18, so a label whose tick sits at p+12 has its baseline at p+18.
            int labelOffset = (metrics.getAscent() >> 1) + 12;

            // long ticks with labels every 10 units, medium every 5, short otherwise
            for (int tick = (int) pageHeight; tick >= 0; --tick) {
                // For example, pixelHeight 800 over pageHeight 400 puts tick 30 at 60+12=72.
                int tickY = (int) Math.round(pixelsPerUnit * (double) tick) + 12;
                if (tick % 5 == 0) {
                    if (tick % 10 == 0) {
                        g.drawLine(23, tickY, 33, tickY);
                        String label = Integer.toString(tick / 10);
                        g.drawString(label, labelRight - metrics.stringWidth(label), (int) Math.round(pixelsPerUnit * (double) tick) + labelOffset);
                    } else {
                        g.drawLine(25, tickY, 33, tickY);
                    }
                } else {
                    g.drawLine(29, tickY, 33, tickY);
                }
            }

            g.dispose();
        }

        graphics.drawImage(this.owner.verticalCache, 0, 0, null);
        // Overlays are clipped to the view's pixel height, so the selection band stays within the
        // page.
        graphics.clipRect(0, 12, 34, this.owner.view.getHeight() + 1);
        Point selection;
        if ((selection = this.owner.view.getSelectionSpan(false)) != null) {
            graphics.setColor(RulerScrollPane.selectionColor);
            // As on the horizontal ruler, the span's x is its start and its y is its length.
            graphics.fillRect(0, selection.x + 12, 34, selection.y + 1);
        }

        graphics.setColor(RulerScrollPane.markerColor);
        int markerY = this.owner.position.y + 12;
        graphics.drawLine(23, markerY, 33, markerY);
    }
}
