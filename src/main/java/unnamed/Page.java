package unnamed;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A page of items in z-order (index 0 at the bottom) with its size and corner radius in mm.
 */
public class Page implements Cloneable
{
	ArrayList<Drawable> items = new ArrayList<>();
	ArrayList<Drawable> selection = new ArrayList<>();
	transient UndoHistory history;
	double width, height, cornerRadius;


	final void setPageSize(double width, double height)
	{
		this.width = width;
		this.height = height;
	}


	/** Appends the item on top; the selection is left alone. */
	final void addItem(Drawable item)
	{
		items.add(item);
	}


	/** Removes the item from the page only; the selection is left alone. */
	final void removeItem(Drawable item)
	{
		items.remove(item);
	}


	final int indexOf(Drawable item)
	{
		return items.indexOf(item);
	}


	final Drawable getItem(int index)
	{
		return items.get(index);
	}


	/** Paints the items from bottom to top. */
	public final void paint(Graphics2D g, PrintContext pc)
	{
		for (int i = 0; i < items.size(); i++)
			items.get(i).paint(g, pc);
	}


	/**
	 * Writes the page size, the radius and then each item as its type code and data.
	 */
	public void writeTo(CompactDataOutput out) throws IOException
	{
		out.writeDouble(width);
		out.writeDouble(height);
		out.writeDouble(cornerRadius);
		out.writeVarInt(items.size());
		for (Drawable item : items) {
			out.writeVarInt(item.getItemType());
			item.write(out);
		}
	}


	public void readFrom(CompactDataInput in) throws IOException
	{
		readFrom(in, 6.9f);
	}


	/** Reads what writeTo wrote, with the items in the given file version. */
	final void readFrom(CompactDataInput in, float version) throws IOException
	{
		double width = in.readDouble(), height = in.readDouble(), cornerRadius = in.readDouble();
		int n = in.readCount();
		ArrayList<Drawable> items = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			int type = in.readCount();
			Drawable item = Drawable.createShape(type);
			if (item == null)
				throw new IOException("Unknown item type " + type);
			item.read(in, version);
			items.add(item);
		}
		setPageSize(width, height);
		this.cornerRadius = cornerRadius;
		this.items = items;
		selection.clear();
	}


	/** A deep copy: the items are cloned, the selection is empty and there is no history. */
	@Override
	public Object clone()
	{
		try {
			Page copy = (Page) super.clone();
			copy.items = new ArrayList<>(items.size());
			for (Drawable item : items)
				copy.items.add((Drawable) item.clone());
			copy.selection = new ArrayList<>();
			copy.history = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
