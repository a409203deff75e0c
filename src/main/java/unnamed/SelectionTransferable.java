/*
 * Clipboard or drag payload that wraps an array of drawables under the single ITEM_FLAVOR;
 * getTransferData returns that same array whatever flavor is asked for.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

class SelectionTransferable implements Transferable {
    private Drawable[] items;

    SelectionTransferable(Drawable[] items) {
        this.items = items;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{DesignCanvas.ITEM_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DesignCanvas.ITEM_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) {
        return this.items;
    }
}
