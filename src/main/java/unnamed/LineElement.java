/*
 * Draws a straight line with its own stroke width, dash pattern, cap style and color, and exposes
 * those through numeric property codes and a versioned binary form.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.io.IOException;

public final class LineElement extends Drawable
{
	private double strokeWidth = 0.1;
	private int dashPattern;
	private boolean roundCaps;
	private CmykColor color = CmykColor.BLACK;


	@Override
	public final void reset()
	{
	}


	@Override
	public final void paint(Graphics2D g, PrintContext pc)
	{
		// A zero width draws nothing rather than a thin line.
		if (strokeWidth == 0.0)
		{
			return;
		}
		
		g.setStroke(createStroke(strokeWidth, dashPattern, roundCaps));
		g.setColor(color);
		// The line runs to the opposite corner of the item, so width and height act as the
		// end-point offset from (x, y).
		g.draw(new Line2D.Double(x, y, x + width, y + height));
	}
	
	
	@Override
	public final int getItemType()
	{
		return 4;
	}
	
	
	@Override
	public final void setProperty(int code, Object value)
	{
		switch (code)
		{
			case 1:
			{
				color = (CmykColor) value;
				break;
			}

			case 4:
			{
				strokeWidth = (Double) value;
				break;
			}

			case 8:
			{
				dashPattern = (Integer) value;
				break;
			}

			case 9:
			{
				roundCaps = (Boolean) value;
				break;
			}
		}
	}
	
	
	@Override
	public final Object getProperty(int code)
	{
		switch (code)
		{
			case 1:
			{
				return color;
			}
			
			case 4:
			{
				return strokeWidth;
			}
			
			case 8:
			{
				return dashPattern;
			}
			
			case 9:
			{
				return roundCaps;
			}
		}
		
		return null;
	}
	
	
	@Override
	public final boolean hasProperty(int code)
	{
		// the property codes handled by setProperty and getProperty
		switch (code)
		{
			case 1:
			case 4:
			case 8:
			case 9:
				return true;
			
			default:
				return false;
		}
	}
	
	
	@Override
	public final boolean isIgnoringBounds()
	{
		return true;
	}
	
	
	@Override
	public final void write(CompactDataOutput out) throws IOException
	{
		// Field order here must match read below.
		super.write(out);
		out.writeLong(color.packedCmyk());
		out.writeDouble(strokeWidth);
		out.writeVarInt(dashPattern);
		out.writeBoolean(roundCaps);
	}


	@Override
	public final void read(CompactDataInput in, float version) throws IOException
	{
		super.read(in, version);
		// Files from 6.9 hold packed long colors, older ones an int.
		color = (version >= 6.9f ? new CmykColor(in.readLong()) : new CmykColor(in.readInt()));
		strokeWidth = in.readDouble();
		// Files before 5.1 have no dash or cap fields and load with dashPattern 0 and roundCaps
		// false.
		dashPattern = (version >= 5.1f ? in.readCount() : 0);
		roundCaps = (version >= 5.1f ? in.readBoolean() : false);
	}
}
