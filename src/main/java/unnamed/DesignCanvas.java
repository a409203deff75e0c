/*
 * Swing component that shows a label document scaled from millimetres to screen pixels and lets
 * the user place, select, drag, resize, align, reorder, rotate, lock, copy and paste its items. A
 * press records drag state (pressPoint, dragItem, dragHandle, dragInsets). Dragging then either
 * moves or resizes items or grows a rubber-band selectionRect, and the release commits the result.
 * Keyboard commands built by createAction all arrive in handleAction, which dispatches to small
 * helpers that edit document.selection and document.items. Most edits end in fireChange, which
 * saves a history snapshot, repaints, recomputes action enablement in updateActionStates and
 * notifies ChangeListeners. Millimetre/pixel conversion goes through zoom and PIXELS_PER_MM.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;

/**
 * Provides editing functions for a document
 */
public final class DesignCanvas extends JComponent implements FocusListener, MouseInputListener {

    /**
     * Screen pixels per millimetre
     */
    public static final double PIXELS_PER_MM = Toolkit.getDefaultToolkit().getScreenResolution() / 25.4;

    /**
     * Faked Point value indicating that no location is set
     */
    static final Point NO_POINT = new Point(-1, -1);

    /**
     * Color for indicating a locked item
     */
    private static final Color LOCKED_COLOR = Color.RED;

    /**
     * Color for indicating an unlocked item
     */
    private static final Color UNLOCKED_COLOR = Color.BLUE;

    /**
     * Pen style for selection markers
     */
    private static final BasicStroke THIN_STROKE = new BasicStroke(1);

    /**
     * Color for item borders and the selection rectangle
     */
    private static final Color GUIDE_COLOR = Color.GRAY;

    /**
     * Pen style for item borders and the selection rectangle
     */
    private static final BasicStroke DASHED_STROKE = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0, new float[] { 2, 3 }, 0);

    /**
     * Clipboard flavor of copied items
     */
    static final DataFlavor ITEM_FLAVOR = new DataFlavor(SelectionTransferable.class, null);

    /**
     * Rendering hints used while the document is editable
     */
    private static final Map SMOOTH_HINTS = Map.of(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON,
        RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

    /**
     * Rendering hints used while the document is read-only
     */
    private static final HashMap QUALITY_HINTS = new HashMap(SMOOTH_HINTS);

    static {
        // Map.of returns an immutable map, so the read-only hints are a HashMap copy of
        // SMOOTH_HINTS with bilinear interpolation added on top.
        QUALITY_HINTS.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    }

    /**
     * Item coordinates and width/height are in millimetres. setDocument guarantees that selection
     * is non-null, and the code treats selection index 0 as the primary item for markers,
     * alignment and reordering.
     */
    public LabelSection document;

    /**
     * Stylized print/view configuration
     */
    private PrintContext pageStyle = new PrintContext();

    /**
     * Currently selected zoom ratio as a normal factor
     */
    public double zoom = 1.0;

    /**
     * Zoom increment as a percentage
     */
    public int zoomStep = 110;

    /**
     * The drag distance for 1 arrow click in mm
     */
    public double nudgeDistance = 0.5;

    /**
     * <code>true</code> if the document can be modified
     */
    public boolean editable;

    /**
     * <code>true</code> if the grid is drawn and positions snap to it
     */
    public boolean snapToGrid;

    /**
     * <code>true</code> if the borders of the items are drawn
     */
    public boolean showBorders;

    /**
     * The distance between grids in mm
     */
    public Point2D.Double gridSpacing = new Point2D.Double(1.5, 1.5);

    /**
     * Shows the properties dialog
     */
    private DialogHost propertyDialogHost;

    /**
     * Receives pointer positions and size changes
     */
    RulerScrollPane scrollHost;

    /**
     * Item waiting to be placed by the next click
     */
    private Drawable pendingItem;

    /**
     * Dragged item
     */
    private Drawable dragItem;

    /**
     * Position where the mouse button was pressed
     */
    private Point pressPoint;

    /**
     * The distance between the mouse cursor and the item boundary
     */
    private Insets dragInsets;

    /**
     * Index of a handle being dragged
     */
    private int dragHandle;

    /**
     * Selection rectangle in screen coordinates
     */
    private Rectangle selectionRect;

    /**
     * Position where a pop-up menu was opened
     */
    private Point popupPoint;

    /**
     * Grid view drawn on a bitmap
     */
    private BufferedImage gridImageCache;

    /**
     * Triggers for common actions
     */
    private ButtonAction copyAction = createAction("copy", "control C", "control INSERT");

    /**
     * Each action is registered in this component's focused input map under its name; handleAction
     * tells actions apart by identity, not by name.
     */
    private ButtonAction pasteAction = createAction("paste", "control V", "shift INSERT");

    private ButtonAction deleteAction = createAction("delete", "DELETE");

    private ButtonAction selectAllAction = createAction("select_all", "control A");

    private ButtonAction undoAction = createAction("undo", "control Z");

    private ButtonAction redoAction = createAction("redo", "control Y", "control shift Z");

    private ButtonAction propertiesAction = createAction("properties", "control I");

    /**
     * The six align actions map to alignSelection commands 1 to 6 in declaration order (left,
     * right, top, bottom, horizontal centre, vertical middle).
     */
    private ButtonAction alignLeftAction = createAction("align_left", "shift LEFT");

    private ButtonAction alignRightAction = createAction("align_right", "shift RIGHT");

    private ButtonAction alignTopAction = createAction("align_top", "shift UP");

    private ButtonAction alignBottomAction = createAction("align_bottom", "shift DOWN");

    private ButtonAction alignHorizontalAction = createAction("align_horizontal", "shift HOME");

    private ButtonAction alignVerticalAction = createAction("align_vertical", "shift END");

    /**
     * These four map to reorderSelection commands 1 to 4. updateActionStates enables them only
     * when exactly one item is selected and the step stays inside the list.
     */
    private ButtonAction toBackAction = createAction("to_back", "alt DOWN");

    private ButtonAction toBottomAction = createAction("to_bottom", "control alt DOWN");

    private ButtonAction toFrontAction = createAction("to_front", "alt UP");

    private ButtonAction toTopAction = createAction("to_top", "control alt UP");

    private ButtonAction zoomOutAction = createAction("zoomout", "control MINUS", "control SUBTRACT");

    private ButtonAction zoomInAction = createAction("zoomin", "control PLUS", "control ADD");

    private ButtonAction zoomFitAction = createAction("zoomfit", "control 0", "control NUMPAD0");

    private ButtonAction zoom100Action = createAction("zoom100", "control 1", "control NUMPAD1");

    /**
     * The rotate actions pass true and false respectively to rotateSelection, which cycles the
     * orientation in opposite directions.
     */
    private ButtonAction rotateLeftAction = createAction("rotate_left", "alt LEFT");

    private ButtonAction rotateRightAction = createAction("rotate_right", "alt RIGHT");

    private ButtonAction moveLeftAction = createAction("move_left", "control LEFT");

    private ButtonAction moveRightAction = createAction("move_right", "control RIGHT");

    private ButtonAction moveUpAction = createAction("move_up", "control UP");

    private ButtonAction moveDownAction = createAction("move_down", "control DOWN");

    private ButtonAction lockAction = createAction("lock", "control L");

    private ButtonAction unlockAction = createAction("unlock", "control U");

    /**
     * Escape passes a negative type to updateHoverItem, which cancels any item waiting to be
     * placed.
     */
    private ButtonAction markAction = createAction("mark", "ESCAPE");

    /**
     * The put actions have no keystroke, so createAction's loop never runs and their accelerator
     * stays null; handleAction maps each to a shape type for updateHoverItem.
     */
    private ButtonAction putRectangleAction = createAction("put_rectangle");

    private ButtonAction putEllipseAction = createAction("put_ellipse");

    private ButtonAction putLineAction = createAction("put_line");

    private ButtonAction putTextAction = createAction("put_text");

    private ButtonAction putBarcodeAction = createAction("put_barcode");

    private ButtonAction put2dCodeAction = createAction("put_2dcode");

    private ButtonAction putImageAction = createAction("put_image");

    /**
     * @param propertyDialogHost Container of modal dialogs
     */
    public DesignCanvas(LabelSection document, DialogHost propertyDialogHost) {
        // The host is stored before setDocument because setDocument calls updateActionStates,
        // which checks propertyDialogHost to enable the properties action.
        this.propertyDialogHost = propertyDialogHost;
        addFocusListener(this);
        // editable is still false here, so setDocument creates no history. updateActionStates then
        // reads history only behind editable && checks, which short-circuit on a null history.
        setDocument(document);
    }

    public final void setDocument(LabelSection document) {
        // Creating an empty list lets every later method call size, contains and get on the
        // selection without null checks.
        if (document.selection == null) {
            document.selection = new ArrayList();
        }
        this.document = document;

        // Creates the history if the document has none
        if (editable) {
            // A document shown read-only may keep a null history. Callers must call ensureHistory
            // before any fireChange(true, ...), because that saves through document.history.
            ensureHistory();
        }

        // A placement started on the previous document is discarded so the next click does not
        // drop that item into the new one.
        pendingItem = null;
        // refreshSize drops the grid bitmap and recomputes the preferred size for the new page
        // dimensions in pixels.
        refreshSize();
        updateActionStates();
    }

    @Override
    public final void repaint() {
        // The whole parent is repainted rather than just this component's area; with no parent the
        // request does nothing.
        Component parent;
        if ((parent = getParent()) != null) {
            parent.repaint();
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        Graphics2D g2;
        (g2 = (Graphics2D) graphics).setClip(getPageClip());
        // The clip becomes the rounded page area intersected with the visible part, so neither the
        // grid bitmap nor the items nor the markers spill past the rounded corners or paint
        // offscreen rows.
        g2.clip(getVisibleRect());

        // Draws grid
        if (gridImageCache == null) {
            // The bitmap is built lazily at the component's current size. refreshSize,
            // setGridSpacing and setSnapToGrid set the cache to null to force a rebuild here.
            int w = getWidth();
            int h = getHeight();
            Color background = Color.WHITE;
            Color foreground = Color.DARK_GRAY;

            int gridSize = 0;
            // Above zoom 3.3 each grid mark becomes a light grey cross reaching one pixel past its
            // centre in every direction. Otherwise gridSize 0 draws zero-length lines, which
            // leaves single dark grey dots.
            if (zoom > 3.3) {
                gridSize = 1;
                foreground = new Color(220, 220, 220);
            }

            // A 1-bit indexed image with a two-entry palette: index 0 is the mark colour and index
            // 1 is white. The white fill that follows makes the bitmap double as the page
            // background even when no grid is drawn.
            gridImageCache = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY,
                new IndexColorModel(1, 2, new byte[] { (byte) foreground.getRed(), (byte) background.getRed() },
                    new byte[] { (byte) foreground.getGreen(), (byte) background.getGreen() },
                    new byte[] { (byte) foreground.getBlue(), (byte) background.getBlue() }));

            Graphics g = gridImageCache.createGraphics();
            g.setColor(background);
            g.fillRect(0, 0, w, h);

            if (snapToGrid) {
                float gridWidth = (float) (zoom * PIXELS_PER_MM * gridSpacing.x);
                float gridHeight = (float) (zoom * PIXELS_PER_MM * gridSpacing.y);
                // Counts the marks that fit. For example, at 96 dpi PIXELS_PER_MM is about 3.78,
                // so zoom 1 and 1.5 mm spacing give about 5.67 px per cell; a 300 px wide canvas
                // gives gridX = 52, and the last column lands at pixel 294.
                int gridX = (int) (w / gridWidth);
                int gridY = (int) (h / gridHeight);

                g.setColor(foreground);
                // Rows and columns run from the last fitting index down to 0 inclusive. Each
                // position is computed by multiplying the float cell size by the index, so
                // rounding does not build up from mark to mark.
                for (; gridY >= 0; --gridY) {
                    int y = (int) (gridY * gridHeight);
                    for (int x = gridX; x >= 0; --x) {
                        int x0 = (int) (x * gridWidth);
                        g.drawLine(x0 - gridSize, y, x0 + gridSize, y);
                        g.drawLine(x0, y - gridSize, x0, y + gridSize);
                    }
                }
            }
            g.dispose();
        }
        g2.drawImage(gridImageCache, 0, 0, null);

        // Editable documents get antialiasing and fractional metrics; read-only ones also get
        // bilinear interpolation.
        g2.setRenderingHints(editable ? SMOOTH_HINTS : QUALITY_HINTS);

        // Draws documents
        AffineTransform savedTransform = g2.getTransform();
        // Scaling by pixels per millimetre times zoom lets document.paint draw in millimetre
        // units. The saved transform is restored so that borders, markers and the rubber band
        // below are drawn in plain pixel coordinates.
        double unit = PIXELS_PER_MM * zoom;
        g2.scale(unit, unit);
        document.paint(g2, pageStyle);
        g2.setTransform(savedTransform);

        // Draws borders
        if (showBorders) {
            g2.setColor(GUIDE_COLOR);
            g2.setStroke(DASHED_STROKE);
            Rectangle r = new Rectangle();
            // Only items that honour their bounds get a dashed border. Width and height are
            // reduced by one so the stroke's right and bottom edges fall on the item's last pixel
            // instead of one past it.
            for (int i = document.items.size() - 1; i >= 0; --i) {
                Drawable shape;
                if (!(shape = document.getItem(i)).isIgnoringBounds()) {
                    Rectangle2D.Double rf = shape.getNormalizedBounds();
                    r.x = toPixels(rf.x);
                    r.y = toPixels(rf.y);
                    r.width = toPixels(rf.width) - 1;
                    r.height = toPixels(rf.height) - 1;
                    g2.draw(r);
                }
            }
        }

        // Draws selected items
        if (!document.selection.isEmpty()) {
            g2.setStroke(THIN_STROKE);
            for (int i = document.selection.size() - 1; i >= 0; --i) {
                Drawable shape = document.selection.get(i);
                Rectangle2D.Double r;
                // Items that ignore bounds keep their raw, possibly negative, extents, so their
                // two markers sit at the actual start and end points. Other items use normalized
                // bounds so the corners are ordered.
                if (shape.isIgnoringBounds()) {
                    r = shape.getBounds();
                } else {
                    r = shape.getNormalizedBounds();
                }
                // Markers are 5 px squares shifted by 2 px so they are centred on the corner; the
                // far edge also drops 1 px to the last covered pixel. Example: if the left edge
                // maps to 100 px, x1 is 98 and the marker covers 98 to 102.
                int x1 = toPixels(r.x) - 2;
                int y1 = toPixels(r.y) - 2;
                int x2 = toPixels(r.x + r.width) - 2 - 1;
                int y2 = toPixels(r.y + r.height) - 2 - 1;
                // The midpoint is taken with a halving shift of the span, for example x1 98 and x2
                // 157 give xc 127, which centres the side markers.
                int xc = x1 + ((x2 - x1) >> 1);
                int yc = y1 + ((y2 - y1) >> 1);
                // Items locked by setSelectionLocked are drawn in LOCKED_COLOR.
                g2.setColor(shape.isLocked() ? LOCKED_COLOR : UNLOCKED_COLOR);
                // The primary item gets filled markers and every other selected item gets hollow
                // 4×4 outlines, which also cover 5 px. Items that ignore bounds show only two end
                // markers, matching getHandleAt, which offers them only the NW and SE handles.
                if (i == 0) {
                    // first selected item
                    g2.fillRect(x1, y1, 5, 5);
                    g2.fillRect(x2, y2, 5, 5);
                    if (!shape.isIgnoringBounds()) {
                        g2.fillRect(x1, y2, 5, 5);
                        g2.fillRect(x2, y1, 5, 5);
                        g2.fillRect(xc, y1, 5, 5);
                        g2.fillRect(xc, y2, 5, 5);
                        g2.fillRect(x1, yc, 5, 5);
                        g2.fillRect(x2, yc, 5, 5);
                    }
                } else {
                    g2.drawRect(x1, y1, 4, 4);
                    g2.drawRect(x2, y2, 4, 4);
                    if (!shape.isIgnoringBounds()) {
                        g2.drawRect(x1, y2, 4, 4);
                        g2.drawRect(x2, y1, 4, 4);
                        g2.drawRect(xc, y1, 4, 4);
                        g2.drawRect(xc, y2, 4, 4);
                        g2.drawRect(x1, yc, 4, 4);
                        g2.drawRect(x2, yc, 4, 4);
                    }
                }
            }
        }

        // draws selection rectangle
        if (selectionRect != null) {
            g2.setColor(GUIDE_COLOR);
            g2.setStroke(DASHED_STROKE);
            // The rubber band is kept in screen pixels, so it is drawn directly after the
            // transform restore above.
            g2.draw(selectionRect);
        }
    }

    /**
     * Page area with corners rounded by the margin
     */
    public final RoundRectangle2D.Double getPageClip() {
        // RoundRectangle2D takes the arc diameter, hence twice the document's corner radius
        // converted to pixels. The same shape is used as the paint clip and as the press, cursor
        // and double-click hit area.
        int margin = toPixels(2.0 * document.cornerRadius);
        return new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), margin, margin);
    }

    /**
     * Sets the item to be placed and chooses a new cursor shape
     */
    private void updateHoverItem(int type) {
        // A negative type clears the pending item; any other type is passed to
        // Drawable.createShape. getMousePosition returns null when the pointer is outside the
        // component, and NO_POINT (-1, -1) then lies outside the page clip, which yields the
        // default cursor.
        pendingItem = type < 0 ? null : Drawable.createShape(type);
        Point mousePosition;
        updateCursor((mousePosition = getMousePosition()) != null ? mousePosition : NO_POINT);
    }

    /**
     * Performs alignment of a selected set of items
     */
    private void alignSelection(int command) {
        Rectangle2D.Double frame;
        if (document.selection.size() > 1) {
            // With two or more items selected, everything aligns to the primary item's box. With
            // one item or none, the frame is the whole page; for example, right-aligning a 20 mm
            // wide item on a 100 mm page sets x to 80.
            frame = document.selection.get(0).getNormalizedBounds();
        } else {
            frame = new Rectangle2D.Double(0, 0, document.width, document.height);
        }
        boolean changed = false;
        for (int i = document.selection.size() - 1; i >= 0; --i) {
            Drawable shape;
            // Only unlocked items are moved.
            if (!(shape = document.selection.get(i)).isLocked()) {
                // A negative width means x is the right edge and the item extends leftward. So
                // left-aligning sets x to frame.x plus the absolute width; frame.x 10 and width
                // -20 give x 30, spanning 10 to 30.
                if (command == 1) {
                    // x=left
                    shape.setX(shape.getWidth() < 0 ? (frame.x - shape.getWidth()) : frame.x);
                } else if (command == 2) {
                    // x=right
                    shape.setX(shape.getWidth() < 0 ? (frame.x + frame.width) : (frame.x + frame.width - shape.getWidth()));
                } else if (command == 3) {
                    // y=top
                    shape.setY(shape.getHeight() < 0 ? (frame.y - shape.getHeight()) : frame.y);
                } else if (command == 4) {
                    // y=bottom
                    shape.setY(shape.getHeight() < 0 ? (frame.y + frame.height) : (frame.y + frame.height - shape.getHeight()));
                } else if (command == 5) {
                    // x=center
                    shape.setX(frame.x + ((frame.width - shape.getWidth()) / 2));
                } else if (command == 6) {
                    // y=middle
                    shape.setY(frame.y + ((frame.height - shape.getHeight()) / 2));
                }
                // changed becomes true only if at least one selected item is unlocked, so aligning
                // an all-locked selection adds no history entry and no repaint.
                changed = true;
            }
        }
        if (changed) {
            notifyPointer(NO_POINT);
            fireChange(true, true);
        }
    }

    /**
     * Moves a item to a new index
     */
    private void reorderSelection(int command) {
        // Only the primary item is moved. For a forward step the index is taken before removal and
        // the item is reinserted after its former neighbour: [A,B,C] with B stepping forward gives
        // index 2 and then [A,C,B]. For "top", size-1 is taken before removal, which becomes the
        // append position in the shortened list.
        final Drawable item = document.selection.get(0);
        int i = document.indexOf(item);
        if (command == 1) {
            // one step back
            i -= 1;
        } else if (command == 2) {
            // bottom
            i = 0;
        } else if (command == 3) {
            // one step forward
            i += 1;
        } else {
            // top
            i = document.items.size() - 1;
        }
        document.removeItem(item);
        document.items.add(i, item);
        fireChange(true, true);
    }

    /**
     * Rotates the selected items
     */
    private void rotateSelection(boolean cw) {
        for (Iterator it = document.selection.iterator(); it.hasNext();) {
            Drawable shape;
            // Only items having property 5 are touched. Its Integer value cycles through 1 to 4,
            // with true stepping upward and wrapping 4 to 1, and false stepping downward and
            // wrapping 1 to 4.
            if ((shape = (Drawable) it.next()).hasProperty(5)) {
                int orientation = ((Integer) shape.getProperty(5)).intValue();
                if (cw) {
                    orientation = orientation == 4 ? 1 : orientation + 1;
                } else {
                    orientation = orientation == 1 ? 4 : orientation - 1;
                }
                shape.setProperty(5, Integer.valueOf(orientation));
                shape.reset();
            }
        }
        // A history entry is saved even if no selected item had property 5; the rotate actions are
        // enabled only when at least one does.
        fireChange(true, true);
    }

    /**
     * Moves a item
     */
    private void nudgeSelection(int direction) {
        double x = 0, y = 0;
        // Directions 1 to 3 are left, right and up, and any other value moves down. The distance
        // is in millimetres, so a nudge is the same page distance at every zoom and ignores the
        // grid.
        if (direction == 1) {
            x -= nudgeDistance;
        } else if (direction == 2) {
            x += nudgeDistance;
        } else if (direction == 3) {
            y -= nudgeDistance;
        } else {
            y += nudgeDistance;
        }
        for (Iterator it = document.selection.iterator(); it.hasNext();) {
            Drawable shape;
            // Only unlocked items move; history is saved even if none did.
            if (!(shape = (Drawable) it.next()).isLocked()) {
                shape.setLocation(shape.getX() + x, shape.getY() + y);
            }
        }
        fireChange(true, true);
    }

    /**
     * Changes the selected item lock
     */
    private void setSelectionLocked(boolean locked) {
        // Every selected item is set, including those already in the requested state, and one
        // history entry is recorded.
        for (Iterator it = document.selection.iterator(); it.hasNext();) {
            ((Drawable) it.next()).setLocked(locked);
        }
        fireChange(true, true);
    }

    /**
     * Finds the item at the specified position
     */
    private Drawable findItemAt(int x, int y) {
        Rectangle2D.Double r;
        // Searches from the highest index down, so the last-listed item wins where hit areas
        // overlap. The box test uses normalized bounds grown by 3 px on every side.
        for (int i = document.items.size() - 1; i >= 0; --i) {
            Drawable shape;
            r = (shape = document.getItem(i)).getNormalizedBounds();
            if (rectContains(toPixels(r.x) - 3, toPixels(r.y) - 3, toPixels(r.width) - 1 + 6, toPixels(r.height) - 1 + 6, x, y)) {
                if (!shape.isIgnoringBounds()) {
                    return shape;
                }
                // Items that ignore bounds also require the point to lie within 6 px of the
                // segment from (x, y) to (x+width, y+height). A miss continues the search with
                // lower items instead of returning.
                r = shape.getBounds();

                int x1 = toPixels(r.x);
                int y1 = toPixels(r.y);
                int x2 = toPixels(r.width) - 1;
                int y2 = toPixels(r.height) - 1;
                if (new Line2D.Double(x1, y1, x1 + x2, y1 + y2).ptLineDist(x, y) < 6) {
                    return shape;
                }
            }
        }
        return null;
    }

    /**
     * Gets an index for dragging the item handle to
     */
    private int getHandleAt(Drawable shape, int x, int y) {
        // Locked items can only be moved, never resized.
        if (shape.isLocked()) {
            // Every point on a locked item reports the move handle, so a press keeps a
            // multi-selection and no resize branch is ever entered. mouseDragged's move branch
            // also skips locked dragged items, so nothing moves.
            return Cursor.MOVE_CURSOR;
        }

        // The pixel corners come from raw bounds and may have negative extents. The handle ids
        // returned are Cursor constants, which updateCursor shows as-is and mouseDragged uses to
        // choose which edges follow the pointer.
        int x1 = toPixels(shape.getX());
        int y1 = toPixels(shape.getY());
        int x2 = toPixels(shape.getWidth()) - 1;
        int y2 = toPixels(shape.getHeight()) - 1;
        // Mirrors the point for items with negative extents
        if (x2 < 0) {
            x1 += x2;
            x2 = -x2;
            x = (x1 << 1) + x2 - x;
        }
        if (y2 < 0) {
            y1 += y2;
            y2 = -y2;
            y = (y1 << 1) + y2 - y;
        }

        // The corner squares span 7 px because rectContains is inclusive. The NW and SE corners
        // are tested first, so they win over every other region and are the only resize handles
        // for items that ignore bounds.
        if (rectContains(x1 - 3, y1 - 3, 6, 6, x, y)) {
            return Cursor.NW_RESIZE_CURSOR;
        }
        if (rectContains(x1 + x2 - 3, y1 + y2 - 3, 6, 6, x, y)) {
            return Cursor.SE_RESIZE_CURSOR;
        }
        if (shape.isIgnoringBounds()) {
            if (new Line2D.Double(x1, y1, x1 + x2, y1 + y2).ptLineDist(x, y) < 6) {
                return Cursor.MOVE_CURSOR;
            }
        } else {
            // The interior is shrunk by 3 px on each side, and for boxes narrower than 6 px its
            // width goes negative, so only the handles can match. The remaining corners are tested
            // before the edge strips, so where they overlap the corner handle is returned.
            if (rectContains(x1 + 3, y1 + 3, x2 - 6, y2 - 6, x, y)) {
                return Cursor.MOVE_CURSOR;
            }
            if (rectContains(x1 + x2 - 3, y1 - 3, 6, 6, x, y)) {
                return Cursor.NE_RESIZE_CURSOR;
            }
            if (rectContains(x1 - 3, y1 + y2 - 3, 6, 6, x, y)) {
                return Cursor.SW_RESIZE_CURSOR;
            }
            if (rectContains(x1 + 3, y1 - 3, x2 - 6, 6, x, y)) {
                return Cursor.N_RESIZE_CURSOR;
            }
            if (rectContains(x1 + x2 - 3, y1 + 3, 6, y2 - 6, x, y)) {
                return Cursor.E_RESIZE_CURSOR;
            }
            if (rectContains(x1 + 3, y1 + y2 - 3, x2 - 6, 6, x, y)) {
                return Cursor.S_RESIZE_CURSOR;
            }
            if (rectContains(x1 - 3, y1 + 3, 6, y2 - 6, x, y)) {
                return Cursor.W_RESIZE_CURSOR;
            }
        }
        // Reached when the point is near an item but on none of its regions, for example more than
        // 6 px from the segment of an item that ignores bounds.
        return Cursor.DEFAULT_CURSOR;
    }

    /**
     * Displays a mouse cursor shape
     */
    private void updateCursor(Point location) {
        int cursor = Cursor.DEFAULT_CURSOR;
        // Outside the rounded page the cursor is always the default. Inside it, a pending item
        // shows a crosshair anywhere, and otherwise the topmost item under the pointer decides the
        // cursor.
        if (getPageClip().contains(location.x, location.y)) {
            if (pendingItem == null) {
                Drawable shape;
                if ((shape = findItemAt(location.x, location.y)) != null) {
                    cursor = getHandleAt(shape, location.x, location.y);
                }
            } else {
                cursor = Cursor.CROSSHAIR_CURSOR;
            }
        }
        setCursor(Cursor.getPredefinedCursor(cursor));
    }

    /**
     * Decides a position where a context menu is opened
     */
    private void updatePopupPoint(MouseEvent event) {
        // The trigger comes on press on some systems and on release on others: a release
        // that is none keeps the point of its press.
        if (event.getID() == MouseEvent.MOUSE_PRESSED || event.isPopupTrigger())
            popupPoint = event.isPopupTrigger() ? event.getPoint() : null;
    }

    /**
     * Gaining focus
     */
    @Override
    public final void focusGained(FocusEvent event) {
        // Clearing the menu point means a keyboard paste after focus returns clamps items to the
        // page instead of centring them at a stale menu position.
        popupPoint = null;
    }

    /**
     * Losing focus
     */
    @Override
    public final void focusLost(FocusEvent event) {}

    /**
     * Places a pending item, selects items and starts dragging
     */
    @Override
    public final void mousePressed(final MouseEvent event) {
        // The pointer position is cleared on the scroll host while a press or drag is in progress;
        // mouseMoved reports it again after release.
        notifyPointer(NO_POINT);

        int x = event.getX();
        int y = event.getY();
        // A press outside the rounded page nulls pressPoint, so no rubber band starts in
        // mouseDragged, and the selection stays as it was.
        if (!getPageClip().contains(x, y)) {
            pressPoint = null;
            return;
        }
        pressPoint = new Point(x, y);
        Drawable shape = null;
        if (pendingItem == null) {
            shape = findItemAt(x, y);
        } else {
            if (SwingUtilities.isLeftMouseButton(event)) {
                shape = pendingItem;
                double x0, y0;
                // The new item's corner snaps to the grid while its far corner is the raw pointer,
                // so it starts almost empty and may be negative. With a 1.5 mm grid and the
                // pointer at 10.2 mm, x becomes 10.5 and width -0.3. The hit test that follows
                // then picks the handle for the drag that sizes it, and mouseReleased normalizes
                // the result.
                shape.setBounds(x0 = toSnappedX(x), y0 = toSnappedY(y), toDocUnits(x) - x0, toDocUnits(y) - y0);
                document.addItem(shape);
            }
            // The pending item is dropped for any button, so a right click cancels placement
            // without adding anything.
            pendingItem = null;
        }

        if (shape != null) {
            dragHandle = getHandleAt(shape, x, y);

            // In case of multiple selection
            if (event.isControlDown()) {
                pressPoint = null;
                if (document.selection.contains(shape)) {
                    document.selection.remove(shape);
                    onSelectionChanged();
                } else {
                    addToSelection(shape);
                }
            } else {
                // A plain press keeps an existing multi-selection only when it lands in the move
                // area of an already selected item, so the whole group can be dragged. A press on
                // a handle or on an unselected item makes that item the sole, primary selection.
                if (!document.selection.contains(shape) || dragHandle != Cursor.MOVE_CURSOR) {
                    clearSelection();
                    addToSelection(shape);
                }
            }
            if (pressPoint != null && SwingUtilities.isLeftMouseButton(event)) {
                dragItem = shape;
                // The insets are pixel distances from the pointer to the item's top, left, bottom
                // and right edges, taken from raw extents. mouseDragged subtracts or adds them so
                // the grabbed point keeps its offset; with x at 50 px and the press at 58, left is
                // 8, and a drag to 120 px places x at the snapped position of 112 px.
                dragInsets = new Insets(y - toPixels(shape.getY()), //
                    x - toPixels(shape.getX()), //
                    toPixels(shape.getY() + shape.getHeight()) - y, //
                    toPixels(shape.getX() + shape.getWidth()) - x);
            }
        } else {
            // Clicking on empty space clears the selection
            if (!event.isControlDown()) {
                // Control-clicking empty space keeps the selection while pressPoint stays set, so
                // the following drag grows a rubber band whose hits are added to the existing
                // selection.
                clearSelection();
            }
        }

        updatePopupPoint(event);

        // Enables accelerator keys
        requestFocusInWindow();
        // repaint is called even when nothing changed, because the selection or the pending item
        // may have changed above.
        repaint();
    }

    /**
     * Finishes dragging, selects items within the selection rectangle and opens the properties on double click
     */
    @Override
    public final void mouseReleased(final MouseEvent event) {
        if (dragItem != null) {
            // Only unlocked items are normalized; negative extents left by a
            // resize drag are removed here.
            if (!dragItem.isLocked()) {
                // Only unlocked items are normalized, and this happens even on a plain click. The
                // history entry is saved only when the pointer moved between press and release,
                // and it is not a repaint trigger because the drag already repainted.
                dragItem.normalize();
                // Not when just a click
                if (pressPoint.x != event.getX() || pressPoint.y != event.getY()) {
                    fireChange(true, false);
                }
            }
            dragItem = null;
        }

        if (selectionRect != null) {
            // The rubber band is converted to millimetres. Items not already selected are added if
            // they intersect it, so the result is the union with the earlier selection.
            final Rectangle2D.Double area = new Rectangle2D.Double( //
                toDocUnits(selectionRect.x), toDocUnits(selectionRect.y), //
                toDocUnits(selectionRect.width), toDocUnits(selectionRect.height));
            for (Iterator it = document.items.iterator(); it.hasNext();) {
                Drawable item;
                if (!document.selection.contains(item = (Drawable) it.next())) {
                    boolean hit;
                    // Items that ignore bounds, and items with zero width or height, are tested
                    // against their segment, because their box can be empty and intersects would
                    // miss them.
                    if (item.isIgnoringBounds() || item.getWidth() == 0 || item.getHeight() == 0) {
                        hit = area.intersectsLine( //
                            new Line2D.Double(item.getX(), item.getY(), item.getX() + item.getWidth(), item.getY() + item.getHeight()));
                    } else {
                        hit = area.intersects(item.getNormalizedBounds());
                    }
                    if (hit) {
                        addToSelection(item);
                    }
                }
            }
            selectionRect = null;
        }
        // Calling mouseMoved restores the pointer indication on the scroll host and picks the
        // cursor for the new item positions.
        mouseMoved(event);

        updatePopupPoint(event);
        repaint();

        // A double-click inside the page runs the properties action with a null event, but only
        // while updateActionStates has it enabled.
        if (event.getClickCount() == 2 && getPageClip().contains(event.getX(), event.getY()) && propertiesAction.isEnabled()) {
            propertiesAction.actionPerformed(null);
        }
    }

    /**
     * Dragging items or the selection rectangle
     */
    @Override
    public final void mouseDragged(MouseEvent event) {
        notifyPointer(NO_POINT);
        int x = event.getX();
        int y = event.getY();

        if (dragItem != null) {
            // The offset is computed from where the dragged item's corner snaps, and the same
            // offset is applied to every unlocked selected item, so the group follows the grabbed
            // item's grid alignment. If the grabbed item is locked, nothing moves.
            if (dragHandle == Cursor.MOVE_CURSOR) {
                if (!dragItem.isLocked()) {
                    double x0 = toSnappedX(x - dragInsets.left) - dragItem.getX();
                    double y0 = toSnappedY(y - dragInsets.top) - dragItem.getY();
                    for (Iterator it = document.selection.iterator(); it.hasNext();) {
                        Drawable shape;
                        if (!(shape = (Drawable) it.next()).isLocked()) {
                            shape.setLocation(shape.getX() + x0, shape.getY() + y0);
                        }
                    }
                }
            } else {
                // Only the edges belonging to the grabbed handle follow the pointer, and the
                // others stay fixed. Dragging past the opposite edge gives setBounds a negative
                // width or height, which the release normalizes. No history is saved until then.
                double x1 = dragItem.getX();
                double y1 = dragItem.getY();
                double x2 = x1 + dragItem.getWidth();
                double y2 = y1 + dragItem.getHeight();
                if (dragHandle == Cursor.NW_RESIZE_CURSOR) {
                    x1 = toSnappedX(x - dragInsets.left);
                    y1 = toSnappedY(y - dragInsets.top);
                } else if (dragHandle == Cursor.SW_RESIZE_CURSOR) {
                    x1 = toSnappedX(x - dragInsets.left);
                    y2 = toSnappedY(y + dragInsets.bottom);
                } else if (dragHandle == Cursor.NE_RESIZE_CURSOR) {
                    x2 = toSnappedX(x + dragInsets.right);
                    y1 = toSnappedY(y - dragInsets.top);
                } else if (dragHandle == Cursor.SE_RESIZE_CURSOR) {
                    x2 = toSnappedX(x + dragInsets.right);
                    y2 = toSnappedY(y + dragInsets.bottom);
                } else if (dragHandle == Cursor.W_RESIZE_CURSOR) {
                    x1 = toSnappedX(x - dragInsets.left);
                } else if (dragHandle == Cursor.N_RESIZE_CURSOR) {
                    y1 = toSnappedY(y - dragInsets.top);
                } else if (dragHandle == Cursor.E_RESIZE_CURSOR) {
                    x2 = toSnappedX(x + dragInsets.right);
                } else if (dragHandle == Cursor.S_RESIZE_CURSOR) {
                    y2 = toSnappedY(y + dragInsets.bottom);
                }
                dragItem.setBounds(x1, y1, x2 - x1, y2 - y1);
            }
            repaint();

            // A zero-size rectangle at the pointer makes an enclosing scroll pane scroll when the
            // drag passes the viewport edge.
            scrollRectToVisible(new Rectangle(x, y, 0, 0));
        } else {
            // The band needs a left-button drag that began inside the page. Its corners are
            // reordered to a positive size: a press at (100, 80) dragged to (60, 120) gives x 60,
            // y 80, width 40 and height 40.
            if (SwingUtilities.isLeftMouseButton(event) && pressPoint != null) {
                int x1 = pressPoint.x;
                int y1 = pressPoint.y;
                int x2 = x - x1;
                int y2 = y - y1;
                if (x2 < 0) {
                    x1 += x2;
                    x2 = -x2;
                }
                if (y2 < 0) {
                    y1 += y2;
                    y2 = -y2;
                }
                selectionRect = new Rectangle(x1, y1, x2, y2);
                repaint();
                scrollRectToVisible(new Rectangle(x, y, 0, 0));
            }
        }
    }

    /**
     * Moving the cursor without dragging
     */
    @Override
    public final void mouseMoved(final MouseEvent event) {
        Point point;
        // The scroll host gets the pointer position in component pixels, and the cursor is updated
        // from the same point.
        notifyPointer(point = new Point(event.getX(), event.getY()));
        updateCursor(point);
    }

    /**
     * Entering a component
     */
    @Override
    public final void mouseEntered(final MouseEvent event) {

    }

    /**
     * Leaving a component
     */
    @Override
    public final void mouseExited(final MouseEvent event) {
        // NO_POINT tells the scroll host the pointer has left the canvas.
        notifyPointer(NO_POINT);
    }

    /**
     * Single-clicking
     */
    @Override
    public final void mouseClicked(final MouseEvent event) {}

    /**
     * Converts the x value of cursor position into a document position expressed in mm
     */
    private double toSnappedX(int x) {
        // Rounds to the nearest multiple of the spacing by adding 0.5 and casting to int. At 10.2
        // mm with 1.5 mm spacing, 6.8 + 0.5 truncates to 7, giving 10.5 mm.
        double v = toDocUnits(x);
        if (snapToGrid) {
            return (int) (v / gridSpacing.x + 0.5) * gridSpacing.x;
        } else {
            return v;
        }
    }

    /**
     * Converts the y value of cursor position into a document position expressed in mm
     */
    private double toSnappedY(int y) {
        // Same rounding as toSnappedX but on the vertical spacing, which setGridSpacing can set
        // separately.
        double v = toDocUnits(y);
        if (snapToGrid) {
            return (int) (v / gridSpacing.y + 0.5) * gridSpacing.y;
        } else {
            return v;
        }
    }

    final int toPixels(double mm) {
        // Rounds to the nearest whole pixel. At 96 dpi and zoom 1, 10 mm gives 37.795, which
        // rounds to 38.
        return (int) Math.round(mm * zoom * PIXELS_PER_MM);
    }

    private double toDocUnits(int px) {
        // This is the inverse conversion without rounding, so 38 px at 96 dpi and zoom 1 gives
        // about 10.05 mm, and a round trip can shift by a fraction of a pixel.
        return (px / PIXELS_PER_MM) / zoom;
    }

    private void notifyPointer(Point point) {
        // The scroll host is optional, and without it pointer updates are dropped.
        if (scrollHost != null) {
            scrollHost.setPosition(point);
        }
    }

    /**
     * Gets the position and extent of a single selection item along one axis
     */
    final Point getSelectionSpan(boolean horizontal) {
        // A Point is reused as (start, length) in pixels along the chosen axis, from normalized
        // bounds. The result is null unless exactly one item is selected.
        if (document.selection.size() == 1) {
            Rectangle2D.Double bounds = document.selection.get(0).getNormalizedBounds();
            if (horizontal) {
                return new Point(toPixels(bounds.x), toPixels(bounds.width));
            } else {
                return new Point(toPixels(bounds.y), toPixels(bounds.height));
            }
        } else {
            return null;
        }
    }

    private static boolean rectContains(int x1, int y1, int w, int h, int x2, int y2) {
        // Every edge is inclusive, so a width of 6 covers 7 pixels, and a negative width or height
        // never contains any point.
        return x2 >= x1 && y2 >= y1 && x2 <= x1 + w && y2 <= y1 + h;
    }

    /**
     * Adds new items after pasting
     */
    private void insertItems(Drawable... clonedItems) {
        // The selection is cleared first, so at the end it holds only the pasted items and the
        // later shift moves exactly them.
        clearSelection();
        // The first element's bounds seed the running extent, and each added item widens it,
        // giving the union of all pasted normalized bounds in millimetres.
        Rectangle2D.Double bounds = clonedItems[0].getNormalizedBounds();
        double minX = bounds.x, minY = bounds.y, maxX = bounds.x + bounds.width, maxY = bounds.y + bounds.height;
        for (int i = 0; i < clonedItems.length; ++i) {
            Drawable item;
            if ((item = clonedItems[i]) != null) {
                Drawable copy = (Drawable) item.clone();
                bounds = copy.getNormalizedBounds();
                minX = Math.min(minX, bounds.x);
                minY = Math.min(minY, bounds.y);
                maxX = Math.max(maxX, bounds.x + bounds.width);
                maxY = Math.max(maxY, bounds.y + bounds.height);
                // Pasted items always start unlocked.
                copy.setLocked(false);
                copy.reset();
                document.addItem(copy);
                addToSelection(copy);
            }
        }

        // Centers the pasted items at the context menu's location when it was opened,
        // otherwise moves them back inside the page
        double padLeft = 0, padTop = 0;
        if (popupPoint != null) {
            // Shifts the union box so its centre lands where the menu opened. A box spanning 10 to
            // 30 mm with the menu at 50 mm gives padLeft = 50 - 10 - 10 = 30, so the box becomes
            // 40 to 60.
            padLeft = toDocUnits(popupPoint.x) - minX - ((maxX - minX) / 2);
            padTop = toDocUnits(popupPoint.y) - minY - ((maxY - minY) / 2);
        } else {
            // Without a menu point the box only moves if it sticks out. Left and top overflow are
            // checked first, so a box wider or taller than the page ends up flush with the left or
            // top edge.
            if (minX < 0) {
                padLeft = -minX;
            } else if (maxX > document.width) {
                padLeft = -maxX + document.width;
            }
            if (minY < 0) {
                padTop = -minY;
            } else if (maxY > document.height) {
                padTop = -maxY + document.height;
            }
        }
        for (Iterator it = document.selection.iterator(); it.hasNext();) {
            Drawable shape;
            shape = (Drawable) it.next();
            shape.setLocation(shape.getX() + padLeft, shape.getY() + padTop);
        }

        // The whole paste forms a single history entry.
        fireChange(true, true);
    }

    public final void refreshSize() {
        gridImageCache = null;
        // The preferred size is the page size in pixels at the current zoom. The grid bitmap is
        // dropped because it is built at the component's size.
        setPreferredSize(new Dimension(toPixels(document.width), toPixels(document.height)));
        if (scrollHost != null) {
            scrollHost.refresh();
        }
    }

    public final void setPageStyle(PrintContext style) {
        // The style is passed to document.paint on every repaint.
        pageStyle = style;
        repaint();
    }

    public final void setZoom(double value) {
        // Zoom is clamped to 0.2–6, and the step actions are disabled at the bounds. With a 110%
        // step, zoom 5.8 asks for 6.38, gets 6, and zoom-in becomes disabled.
        zoom = Math.max(Math.min(value, 6), 0.2);
        zoomOutAction.setEnabled(zoom > 0.2);
        zoomInAction.setEnabled(zoom < 6);
        refreshSize();
    }

    /**
     * Sets zoom rate increments
     */
    public final void setZoomStep(int rate) {
        // The percentage is clamped to 105–200, so each step at least changes zoom by 5% and at
        // most doubles or halves it.
        zoomStep = Math.min(Math.max(rate, 105), 200);
    }

    /**
     * Changes the zoom incrementally
     */
    public final void zoomByStep(boolean zoomIn) {
        double rate = zoomStep / 100.0;
        // Zooming in multiplies and zooming out divides, so with a 110% step 1.0 goes to 1.1 and
        // 1.21, and zooming out from 1.21 returns to 1.1 until setZoom's clamp cuts in.
        setZoom(zoomIn ? zoom * rate : zoom / rate);
    }

    public final void setShowBorders(boolean showlines) {
        // Only an actual change repaints.
        if (showlines != showBorders) {
            showBorders = showlines;
            repaint();
        }
    }

    public final void setGridSpacing(double x, double y) {
        // Each axis is clamped to 0.5–30 mm. The bitmap is always dropped, but a repaint is only
        // needed when snapping is on, because only then are marks drawn.
        gridSpacing.x = Math.min(Math.max(x, 0.5), 30);
        gridSpacing.y = Math.min(Math.max(y, 0.5), 30);
        gridImageCache = null;

        if (snapToGrid) {
            repaint();
        }
    }

    public final void setSnapToGrid(boolean value) {
        // Turning snapping on or off also shows or hides the grid, so the bitmap is rebuilt.
        if (value != snapToGrid) {
            snapToGrid = value;
            gridImageCache = null;
            repaint();
        }
    }

    public final void setNudgeDistance(double v) {
        // The nudge distance is clamped to 0.1–10 mm.
        nudgeDistance = Math.min(Math.max(v, 0.1), 10);
    }

    /**
     * Executes function commands
     */
    final void handleAction(ButtonAction action) {
        // Every command is ignored while an item drag or a rubber band is in progress, so keyboard
        // edits cannot change the list or the selection that mouseDragged and mouseReleased are
        // using.
        if (dragItem != null || selectionRect != null) {
            return;
        }

        if (action == copyAction) {
            // Clones are taken in selection order, so the primary item is first in the clipboard
            // array and seeds insertItems' extent on paste.
            Drawable[] copied = new Drawable[document.selection.size()];
            for (int i = 0; i < copied.length; ++i) {
                copied[i] = (Drawable) document.selection.get(i).clone();
            }
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new SelectionTransferable(copied), null);
        } else if (action == pasteAction) {
            Transferable contents;
            if ((contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)) != null) {
                // Item data is preferred, then an image, then text, and clipboard contents
                // offering none of these are ignored. Any exception raised while reading or
                // encoding is shown through DialogHost.showError.
                if (!contents.isDataFlavorSupported(ITEM_FLAVOR) //
                    && !contents.isDataFlavorSupported(DataFlavor.imageFlavor)
                    && !contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    contents = null;
                }
                if (contents != null) {
                    try {
                        if (contents.isDataFlavorSupported(ITEM_FLAVOR)) {
                            insertItems((Drawable[]) contents.getTransferData(ITEM_FLAVOR));
                        } else {
                            Drawable item;
                            if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                                // The image is re-encoded as PNG bytes and stored in property 300
                                // of a type 3 shape, the type putImageAction uses. It is sized to
                                // a third of the page width with its aspect ratio kept: a 90 mm
                                // page and a 200×100 image give 30 by 15 mm.
                                BufferedImage image = (BufferedImage) contents.getTransferData(DataFlavor.imageFlavor);
                                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                                ImageIO.write(image, "png", buf);

                                // Paste as graphic
                                (item = Drawable.createShape(3)).setProperty(300, buf.toByteArray());
                                double w = document.width / 3.0;
                                item.setBounds(0, 0, w, ((double) image.getHeight() / image.getWidth()) * w);
                                insertItems(new Drawable[] { item });
                            } else if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                                // Paste as text
                                (item = Drawable.createShape(6)).setProperty(100, //
                                    contents.getTransferData(DataFlavor.stringFlavor));
                                // The string goes into property 100 of a type 6 shape, the type
                                // putTextAction uses, with a fixed 30 by 5 mm box.
                                item.setBounds(0, 0, 30, 5);
                                insertItems(new Drawable[] { item });
                            }
                        }
                    } catch (Exception e) {
                        DialogHost.showError(this, e);
                    }
                }
            }
        } else if (action == deleteAction) {
            // Each selected item is removed from the document before the selection is emptied, and
            // then one history entry covers the whole delete.
            for (Iterator it = document.selection.iterator(); it.hasNext();) {
                document.removeItem((Drawable) it.next());
            }
            clearSelection();
            fireChange(true, true);
        } else if (action == selectAllAction) {
            // Unselected items are appended in document order, so the current primary item stays
            // first.
            for (Iterator it = document.items.iterator(); it.hasNext();) {
                Drawable shape = (Drawable) it.next();
                if (!document.selection.contains(shape)) {
                    addToSelection(shape);
                }
            }
            repaint();
        } else if (action == undoAction) {
            undoRedo(true);
        } else if (action == redoAction) {
            undoRedo(false);
        } else if (action == propertiesAction) {
            // The combined properties of the whole selection go to the dialog. A history entry is
            // saved only when the dialog is confirmed and memo.changed reports an edit.
            MultiProperty memo = MultiProperty.combine(document.selection);
            if (propertyDialogHost.confirm(memo) && memo.changed) {
                fireChange(true, true);
            }
        } else if (action == alignLeftAction) {
            alignSelection(1);
        } else if (action == alignRightAction) {
            alignSelection(2);
        } else if (action == alignTopAction) {
            alignSelection(3);
        } else if (action == alignBottomAction) {
            alignSelection(4);
        } else if (action == alignHorizontalAction) {
            alignSelection(5);
        } else if (action == alignVerticalAction) {
            alignSelection(6);
        } else if (action == toBackAction) {
            reorderSelection(1);
        } else if (action == toBottomAction) {
            reorderSelection(2);
        } else if (action == toFrontAction) {
            reorderSelection(3);
        } else if (action == toTopAction) {
            reorderSelection(4);
        } else if (action == zoomOutAction) {
            zoomByStep(false);
        } else if (action == zoomInAction) {
            zoomByStep(true);
        } else if (action == zoomFitAction) {
            if (scrollHost != null) {
                // The view size in pixels divided by the page size in millimetres gives the pixels
                // per millimetre available, and dividing by PIXELS_PER_MM turns that into a zoom.
                // A 600×400 view and a 100×50 mm page give min(6, 8) = 6, which at 96 dpi is a
                // zoom of about 1.59.
                Dimension f = scrollHost.getViewSize();
                setZoom(Math.min(f.width / document.width, f.height / document.height) / PIXELS_PER_MM);
            }
        } else if (action == zoom100Action) {
            setZoom(1);
        } else if (action == rotateLeftAction) {
            rotateSelection(true);
        } else if (action == rotateRightAction) {
            rotateSelection(false);
        } else if (action == moveLeftAction) {
            nudgeSelection(1);
        } else if (action == moveRightAction) {
            nudgeSelection(2);
        } else if (action == moveUpAction) {
            nudgeSelection(3);
        } else if (action == moveDownAction) {
            nudgeSelection(4);
        } else if (action == lockAction) {
            setSelectionLocked(true);
        } else if (action == unlockAction) {
            setSelectionLocked(false);
        } else if (action == markAction) {
            // The numbers are shape types passed to Drawable.createShape; the next left click
            // inside the page places that shape.
            updateHoverItem(-1);
        } else if (action == putRectangleAction) {
            updateHoverItem(5);
        } else if (action == putEllipseAction) {
            updateHoverItem(2);
        } else if (action == putLineAction) {
            updateHoverItem(4);
        } else if (action == putTextAction) {
            updateHoverItem(6);
        } else if (action == putBarcodeAction) {
            updateHoverItem(1);
        } else if (action == putImageAction) {
            updateHoverItem(3);
        } else if (action == put2dCodeAction) {
            updateHoverItem(7);
        }
    }

    private ButtonAction createAction(final String action, //
        final String... keys) {
        final ButtonAction cmd = new ButtonAction(this);
        KeyStroke key = null;
        // Every listed keystroke triggers the action. The loop runs backwards, so the key left in
        // key, and shown as the accelerator, is the first one listed.
        for (int i = keys.length - 1; i >= 0; --i) {
            key = KeyStroke.getKeyStroke(keys[i]);
            getInputMap(JComponent.WHEN_FOCUSED).put(key, action);
        }
        cmd.putValue(Action.ACCELERATOR_KEY, key);
        getActionMap().put(action, cmd);
        return cmd;
    }

    public final void addChangeListener(ChangeListener listener) {
        // listenerList is the event listener list that JComponent provides.
        listenerList.add(ChangeListener.class, listener);
    }

    /**
     * Notifies listeners about changes in this document
     */
    public final void fireChange(boolean stored, boolean altered) {
        if (stored) {
            // Saving requires a non-null history, as created by ensureHistory. Undo and redo pass
            // false here so they do not record their own result as a new step.
            document.history.save(document);
        }
        if (altered) {
            repaint();
        }
        // Action states and listeners are refreshed on every call, even when nothing is saved or
        // repainted.
        updateActionStates();
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }

    /**
     * Updates menu items and buttons status
     */
    public final void updateActionStates() {
        int numberOfShapes = document.items.size();
        int numberOfSelection = document.selection.size();
        boolean selected = numberOfSelection != 0;
        copyAction.setEnabled(selected);
        pasteAction.setEnabled(editable);
        deleteAction.setEnabled(selected);
        // Select all stays disabled once every item is already selected.
        selectAllAction.setEnabled(editable && numberOfShapes != 0 && numberOfShapes != numberOfSelection);
        undoAction.setEnabled(editable && document.history.canUndo());
        redoAction.setEnabled(editable && document.history.canRedo());
        alignLeftAction.setEnabled(selected);
        alignRightAction.setEnabled(selected);
        alignTopAction.setEnabled(selected);
        alignBottomAction.setEnabled(selected);
        alignHorizontalAction.setEnabled(selected);
        alignVerticalAction.setEnabled(selected);
        // Properties need both a dialog host and a non-null combination of the selection.
        propertiesAction.setEnabled(propertyDialogHost != null && MultiProperty.combine(document.selection) != null);
        boolean contained = false;
        boolean stacked = false;
        // The reorder actions need exactly one selected item. Back and bottom need it above index
        // 0, and front and top need it below the last index; this keeps reorderSelection's new
        // index inside the list. With three items and the first selected, only front and top are
        // enabled.
        if (numberOfSelection == 1) {
            int i = document.indexOf(document.selection.get(0));
            contained = i > 0;
            stacked = i < document.items.size() - 1;
        }
        toBackAction.setEnabled(contained);
        toBottomAction.setEnabled(contained);
        toFrontAction.setEnabled(stacked);
        toTopAction.setEnabled(stacked);
        boolean rotatable = false;
        boolean lockable = false;
        boolean unlockable = false;
        for (Iterator it = document.selection.iterator(); it.hasNext();) {
            Drawable shape = (Drawable) it.next();
            // Rotation is enabled if any selected item has property 5. The nudge actions reuse the
            // lockable flag, so they are enabled whenever at least one selected item is unlocked.
            rotatable = rotatable || shape.hasProperty(5);
            // lockable is true when any selected item is unlocked; such items can be locked and
            // moved.
            lockable = lockable || !shape.isLocked();
            unlockable = unlockable || shape.isLocked();
        }
        rotateLeftAction.setEnabled(rotatable);
        rotateRightAction.setEnabled(rotatable);
        lockAction.setEnabled(lockable);
        unlockAction.setEnabled(unlockable);
        moveLeftAction.setEnabled(lockable);
        moveRightAction.setEnabled(lockable);
        moveUpAction.setEnabled(lockable);
        moveDownAction.setEnabled(lockable);
        markAction.setEnabled(editable);
        putRectangleAction.setEnabled(editable);
        putEllipseAction.setEnabled(editable);
        putLineAction.setEnabled(editable);
        putTextAction.setEnabled(editable);
        putBarcodeAction.setEnabled(editable);
        putImageAction.setEnabled(editable);
        put2dCodeAction.setEnabled(editable);
    }

    private void addToSelection(Drawable shape) {
        // There is no repaint here, so callers repaint after changing the selection. The action
        // states are refreshed at once.
        document.selection.add(shape);
        onSelectionChanged();
    }

    public final void clearSelection() {
        document.selection.clear();
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        updateActionStates();
        // Any selection change also clears the pointer indication on the scroll host.
        notifyPointer(NO_POINT);
    }

    public final void ensureHistory() {
        // The history is created at most once per document and attached to the document itself, so
        // it carries over when setDocument brings back the same document.
        if (document.history == null) {
            document.history = new UndoHistory(document);
        }
    }

    private void undoRedo(boolean undo) {
        // The page size is recorded before undo or redo, because a restored state can change it. A
        // change means the preferred size and grid bitmap need refreshSize, while equal sizes only
        // need a repaint.
        double globalWidth = document.width;
        double globalHeight = document.height;
        if (undo) {
            document.history.undo(document);
        } else {
            document.history.redo(document);
        }

        // Performs repainting only in case the width and height is not changed
        boolean simply = globalWidth == document.width && globalHeight == document.height;
        fireChange(false, simply);
        if (!simply) {
            refreshSize();
        }

        // The pointer indication is cleared after the restore, because item positions under the
        // pointer may have changed.
        notifyPointer(NO_POINT);
    }

}
