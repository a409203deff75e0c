/*
 * Column-header ruler that renders ticks and labels for the page width once into a grayscale image
 * cached on the owning pane. Every paint then draws that image and overlays the selection's
 * horizontal span and the pointer marker. Setting horizontalCache to null on the pane, as refresh
 * does, makes the next paint rebuild the image. The 12-pixel offsets throughout match the canvas's
 * inset inside the pane.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class HorizontalRuler extends JComponent {
    private RulerScrollPane owner;

    HorizontalRuler(RulerScrollPane owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void paint(Graphics graphics) {
        if (this.owner.horizontalCache == null) {
            RulerScrollPane pane = this.owner;
            double pageWidth = pane.view.document.width;
            int pixelWidth;
            // The extra 24 pixels give a 12-pixel margin on each side of the page.
            int imageWidth = (pixelWidth = pane.view.toPixels(pageWidth)) + 24;
            pane.horizontalCache = new BufferedImage(imageWidth, 35, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g2 = pane.horizontalCache.createGraphics();
            Graphics g = g2;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int right = imageWidth - 1;
            g.setColor(RulerScrollPane.backgroundColor);
            g.fillRect(0, 0, right, 34);
            g.setColor(RulerScrollPane.lineColor);
            g.drawLine(0, 34, imageWidth, 34);
            g.drawLine(right, 0, right, 33);
            g.setFont(RulerScrollPane.rulerFont);
            FontMetrics metrics = g.getFontMetrics();
            double pixelsPerUnit = (double) pixelWidth / pageWidth;
            int labelBaseline = 23 - metrics.getDescent();

            // long ticks with labels every 10 units, medium every 5, short otherwise
            for (int tick = (int) pageWidth; tick >= 0; --tick) {
                // Page units are scaled to pixels and then shifted past the margin. For example,
                // with pixelWidth 600 over pageWidth 200, tick 50 is labelled "5" and lands at
                // 150+12=162.
                int tickX = (int) Math.round(pixelsPerUnit * (double) tick) + 12;
                if (tick % 5 == 0) {
                    if (tick % 10 == 0) {
                        g.drawLine(tickX, 23, tickX, 33);
                        String label = Integer.toString(tick / 10);
                        g.drawString(label, tickX - (metrics.stringWidth(label) >> 1), labelBaseline);
                    } else {
                        g.drawLine(tickX, 25, tickX, 33);
                    }
                } else {
                    g.drawLine(tickX, 29, tickX, 33);
                }
            }

            g.dispose();
        }

        graphics.drawImage(this.owner.horizontalCache, 0, 0, null);
        // Overlays are clipped to the view's pixel width, so the selection band cannot spill into
        // the margins.
        graphics.clipRect(12, 0, this.owner.view.getWidth() + 1, 34);
        Point selection;
        if ((selection = this.owner.view.getSelectionSpan(true)) != null) {
            graphics.setColor(RulerScrollPane.selectionColor);
            // The span's x is its start and its y is its length in view pixels, so both are
            // shifted by the margin.
            graphics.fillRect(selection.x + 12, 0, selection.y + 1, 34);
        }

        graphics.setColor(RulerScrollPane.markerColor);
        int markerX = this.owner.position.x + 12;
        graphics.drawLine(markerX, 23, markerX, 33);
    }
}
