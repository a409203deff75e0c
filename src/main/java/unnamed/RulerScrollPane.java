/*
 * Scroll pane that shows the design canvas inside a rounded page background with a 12-pixel
 * margin, plus optional column and row rulers and a corner piece. It links itself to the canvas
 * through scrollHost. It holds the state the rulers read: cached tick images, the pointer
 * position, and shared colours and font. refresh drops both ruler caches and resizes the view and
 * background from the canvas's preferred size, and the rulers rebuild their images on their next
 * paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;

public final class RulerScrollPane extends JScrollPane {
    static final Color lineColor;
    static final Color backgroundColor;
    static final Color markerColor;
    static final Color selectionColor;
    static final Font rulerFont;
    DesignCanvas view;
    private RoundedBackground canvas;
    private HorizontalRuler columnRuler;
    private VerticalRuler rowRuler;
    /**
     * Ruler images built by the rulers on demand; null means the next paint rebuilds them.
     */
    BufferedImage horizontalCache;
    BufferedImage verticalCache;
    private boolean rulersShown;
    /**
     * Pointer position in view pixels, drawn as a marker on each ruler; it starts as
     * DesignCanvas.NO_POINT.
     */
    Point position;

    public RulerScrollPane(DesignCanvas view, boolean showRulers) {
        this.position = DesignCanvas.NO_POINT;
        this.view = view;
        this.view.scrollHost = this;
        this.columnRuler = new HorizontalRuler(this);
        this.rowRuler = new VerticalRuler(this);
        // The long side is unbounded so the header viewport never cuts the ruler short, and the
        // 35-pixel side matches the cached images.
        this.columnRuler.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        this.rowRuler.setPreferredSize(new Dimension(35, Integer.MAX_VALUE));
        CornerPanel corner = new CornerPanel();
        this.canvas = new RoundedBackground(this);
        // The rulers and the background offset all their drawing by this same 12-pixel inset.
        this.view.setLocation(12, 12);
        this.canvas.add(this.view);
        this.setViewportView(this.canvas);
        this.setCorner(UPPER_LEFT_CORNER, corner);
        this.getHorizontalScrollBar().setUnitIncrement(15);
        this.getVerticalScrollBar().setUnitIncrement(15);
        // rulersShown starts false, so with showRulers false this block is skipped; the view is
        // sized either way.
        if (this.rulersShown != showRulers) {
            this.rulersShown = showRulers;
            if (this.rulersShown) {
                this.setColumnHeaderView(this.columnRuler);
                this.setRowHeaderView(this.rowRuler);
            } else {
                this.setColumnHeaderView(null);
                this.setRowHeaderView(null);
            }
        }

        this.refresh();
    }

    final void setPosition(Point position) {
        this.position = position;
        this.columnRuler.repaint();
        this.rowRuler.repaint();
    }

    final void refresh() {
        this.horizontalCache = null;
        this.verticalCache = null;
        Dimension size = this.view.getPreferredSize();
        this.view.setSize(size);
        // Adding 24 gives the 12-pixel margin on both sides.
        this.canvas.setPreferredSize(new Dimension(size.width + 24, size.height + 24));
        this.canvas.revalidate();
        this.repaint();
    }

    final Dimension getViewSize() {
        Dimension size = this.viewport.getSize();
        // The visible scroll bars are added back and the 24-pixel margin is removed, giving the
        // room the view has without bars or margins. For example, a 600-wide viewport beside a
        // 15-pixel vertical bar gives 591.
        if (this.getVerticalScrollBar().isVisible()) {
            size.width += this.getVerticalScrollBar().getWidth();
        }

        if (this.getHorizontalScrollBar().isVisible()) {
            size.height += this.getHorizontalScrollBar().getHeight();
        }

        size.width -= 24;
        size.height -= 24;
        return size;
    }

    static {
        lineColor = Color.BLACK;
        backgroundColor = Color.WHITE;
        markerColor = Color.RED;
        selectionColor = new Color(0, 0, 0, 30);
        rulerFont = new Font("SansSerif", Font.BOLD, 12);
    }
}
