package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Presents several Drawables as one for editing. Reads come from a clone of the first item, and
 * writes go to every item.
 */
public final class MultiProperty extends Drawable {
    ArrayList items;
    private Drawable prototype;
    boolean changed;

    private MultiProperty(ArrayList items) {
        this.items = items;
        // The clone holds the first item's values as they were when combined; each write that
        // reaches the items and each reset update it.
        this.prototype = (Drawable)((Drawable)items.get(0)).clone();
    }

    /**
     * Returns null for an empty list or when item types differ. Bounds and the lock come from
     * the first item, and the list is kept by reference.
     */
    static MultiProperty combine(ArrayList list) {
        if (!list.isEmpty()) {
            Drawable first;
            int itemType = (first = (Drawable)list.get(0)).getItemType();

            for(int i = list.size() - 1; i > 0; --i) {
                if (((Drawable)list.get(i)).getItemType() != itemType) {
                    return null;
                }
            }

            MultiProperty combined;
            (combined = new MultiProperty(list)).setBounds(first.x, first.y, first.width, first.height);
            combined.setLocked(first.isLocked());
            return combined;
        } else {
            return null;
        }
    }

    @Override
    public final int getItemType() {
        return this.prototype.getItemType();
    }

    /**
     * Changes are detected against the prototype's value, not each item's current value. A
     * matching value is not pushed at all; a pushed one becomes the prototype's value.
     */
    @Override
    public final void setProperty(int key, Object value) {
        if (this.hasProperty(key)) {
            Object current = this.prototype.getProperty(key);
            boolean differs;
            if (current == null) {
                differs = value != null;
            } else {
                // Byte arrays are compared by content, and value is cast to byte[] whenever the
                // current value is one.
                differs = current instanceof byte[] ? !Arrays.equals((byte[])current, (byte[])value) : !current.equals(value);
            }

            if (differs) {
                // Records that at least one edit reached the items.
                this.changed = true;

                for(int i = this.items.size() - 1; i >= 0; --i) {
                    ((Drawable)this.items.get(i)).setProperty(key, value);
                }
                this.prototype.setProperty(key, value);

            }
        }
    }

    @Override
    public final Object getProperty(int key) {
        return this.prototype.getProperty(key);
    }

    @Override
    public final boolean hasProperty(int key) {
        return this.prototype.hasProperty(key);
    }

    @Override
    public final boolean isIgnoringBounds() {
        return this.prototype.isIgnoringBounds();
    }

    @Override
    public final void reset() {
        Rectangle2D.Double bounds;
        // Only the fields edited on this combined view are written to the items. For example,
        // moving x alone leaves each item's own y, width and height.
        boolean xChanged = (bounds = this.prototype.getBounds()).x != this.x;
        boolean yChanged = bounds.y != this.y;
        boolean widthChanged = bounds.width != this.width;
        boolean heightChanged = bounds.height != this.height;
        boolean boundsChanged = xChanged || yChanged || widthChanged || heightChanged;
        boolean lockChanged = this.prototype.isLocked() != this.locked;

        // Once set, the flag stays set across later resets.
        this.changed = this.changed || boundsChanged || lockChanged;

        // push only the values that were edited on this combined view to every item
        for(int i = this.items.size() - 1; i >= 0; --i) {
            Drawable item = (Drawable)this.items.get(i);
            if (boundsChanged) {
                if (xChanged) {
                    item.setX(this.x);
                }

                if (yChanged) {
                    item.setY(this.y);
                }

                if (widthChanged) {
                    item.setWidth(this.width);
                }

                if (heightChanged) {
                    item.setHeight(this.height);
                }
            }

            if (lockChanged) {
                item.setLocked(this.locked);
            }

            // Every item is reset, even when nothing changed.
            item.reset();
        }
        // A later reset compares with the values set now.
        this.prototype.setBounds(this.x, this.y, this.width, this.height);
        this.prototype.setLocked(this.locked);
    }
}
