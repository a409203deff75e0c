/*
 * Paints an ellipse that fills the item's normalized bounds, drawing an optional fill and then an
 * optional stroke outline on top of it. reset does nothing, because painting builds the shape from
 * the current fields each time. Properties are read and set by numeric id, and write and read
 * store the fields in one order, with version defaults for older files.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/** An item representing an ellipse or circle. */
public final class EllipseItem extends Drawable {
	
	/**
	 * A width of zero turns off the outline.
	 */
	private double strokeWidth = 0.1;
	private int strokeStyle;
	private boolean roundCaps;
	private CmykColor strokeColor = CmykColor.BLACK;
	private boolean hasFill;
	private CmykColor fillColor = CmykColor.WHITE;
	
	@Override public final void reset () {}
	
	/**
	 * The ellipse is inset by half the stroke width so the outline stays inside the bounds.
	 * Example: 10x6 bounds with stroke 1 give an ellipse at (0.5, 0.5) sized 9x5. The fill is
	 * drawn first so the outline covers its edge.
	 */
	@Override public final void paint (Graphics2D g, PrintContext ctx) {
		Rectangle2D.Double b = getNormalizedBounds();
		
		// draw shape
		Ellipse2D.Double s = new Ellipse2D.Double(b.x + strokeWidth / 2, b.y + strokeWidth / 2, b.width - strokeWidth, b.height - strokeWidth);
		
		if (hasFill) {
			g.setColor(fillColor);
			g.fill(s);
		}
		if (strokeWidth != 0) {
			g.setStroke(createStroke(strokeWidth, strokeStyle, roundCaps));
			g.setColor(strokeColor);
			g.draw(s);
		}
	}
	
	@Override public final int getItemType () {
		// Type code for this item kind. Barcode1D returns 1 and Barcode2D returns 7.
		return 2;
	}
	
	/**
	 * Values are cast to the field type, and unknown ids are ignored.
	 */
	@Override public final void setProperty (int property, Object value) {
		switch (property) {
			// @formatter:off
			case 4:  strokeWidth = (Double)value; break;
			case 8:  strokeStyle = (Integer)value; break;
			case 9:  roundCaps = (Boolean)value; break;
			case 1:  strokeColor = (CmykColor)value; break;
			case 2:  hasFill = (Boolean)value; break;
			case 3:  fillColor = (CmykColor)value; break;
			// @formatter:on
		}
	}
	
	@Override public final Object getProperty (int property) {
		switch (property) {
			// @formatter:off
			case 4:  return strokeWidth;
			case 8:  return strokeStyle;
			case 9:  return roundCaps;
			case 1:  return strokeColor;
			case 2:  return hasFill;
			case 3:  return fillColor;
			// @formatter:on
		}
		return null;
	}
	
	@Override
	public final boolean hasProperty (int property) {
		switch (property) {
			// @formatter:off
			case 4: case 8: case 9: case 1:
			case 2: case 3:
				// @formatter:on
				return true;
		}
		
		return false;
	}
	
	/**
	 * The field order must match read.
	 */
	@Override public final void write (CompactDataOutput output) throws IOException {
		super.write(output);
		output.writeDouble(strokeWidth);
		output.writeVarInt(strokeStyle);
		output.writeBoolean(roundCaps);
		output.writeLong(strokeColor.packedCmyk());
		output.writeBoolean(hasFill);
		output.writeLong(fillColor.packedCmyk());
	}
	
	/**
	 * Nothing is rebuilt after loading, because paint reads the fields directly.
	 */
	@Override public final void read (CompactDataInput input, float version) throws IOException {
		super.read(input, version);
		strokeWidth = input.readDouble();
		// Files older than 5.1 get style 0 and no round caps. Colors were stored as int before 6.9.
		strokeStyle = version >= 5.1f ? input.readCount() : 0;
		roundCaps = version >= 5.1f ? input.readBoolean() : false;
		strokeColor = version >= 6.9f ? new CmykColor(input.readLong()) : new CmykColor(input.readInt());
		hasFill = input.readBoolean();
		fillColor = version >= 6.9f ? new CmykColor(input.readLong()) : new CmykColor(input.readInt());
	}
}
