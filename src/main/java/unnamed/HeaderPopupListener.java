/*
 * Opens the header context menu when a mouse event is the platform's popup trigger. Before showing
 * it, it stores the clicked column in the owner, shifted down by one. It enables the rename,
 * delete and insert-before items only for a non-negative result, and relabels all four items with
 * the quoted column name or "[x]". Press and release share one check, so the menu opens on
 * whichever event triggers it.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

final class HeaderPopupListener extends MouseAdapter
{
	private JPopupMenu headerMenu;
	private DialogHost owner;
	
	HeaderPopupListener(final DialogHost ownerHost, final JPopupMenu menu)
	{
		super();
		
		owner = ownerHost;
		headerMenu = menu;
	}
	
	@Override
	public final void mousePressed(final MouseEvent event)
	{
		// Where the popup trigger comes on press (as on Linux), the menu opens then.
		mouseReleased(event);
	}
	
	@Override
	public final void mouseReleased(final MouseEvent event)
	{
		if(event.isPopupTrigger())
		{
			// Subtracting one means a result of 0 or less from columnAtPoint gives a negative
			// index, which disables the column items. For example, table column 3 gives
			// selectedColumn 2, which then indexes getColumnNames().
			owner.selectedColumn = owner.table.columnAtPoint(event.getPoint())-1;
			owner.renameItem.setEnabled(owner.selectedColumn >= 0);
			owner.deleteItem.setEnabled(owner.selectedColumn >= 0);
			owner.insertBeforeItem.setEnabled(owner.selectedColumn >= 0);
			
			// The insert-after item is never disabled here, so without a column its label carries
			// the "[x]" placeholder.
			final String columnName = (owner.selectedColumn >= 0) ? '\"'+owner.table.getColumnNames()[owner.selectedColumn]+'\"' : "[x]";
			
			owner.renameItem.putValue(Action.NAME, Messages.getMessage(700, "Feld %s umbenennen", columnName));
			owner.deleteItem.putValue(Action.NAME, Messages.getMessage(710, "Feld %s löschen", columnName));
			owner.insertBeforeItem.putValue(Action.NAME, Messages.getMessage(720, "Vor Feld %s neues Feld einfügen", columnName));
			owner.insertAfterItem.putValue(Action.NAME, Messages.getMessage(730, "Hinter Feld %s neues Feld einfügen", columnName));
			
			headerMenu.show(event.getComponent(), event.getX(), event.getY());
		}
	}
}
