/*
 * Paints a rectangle or rounded rectangle with an optional fill and an optional outline, and
 * exposes stroke, color, fill and corner settings through property codes and a versioned binary
 * form.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class ShapeElement extends Drawable
{
	private double strokeWidth = 0.1;
	private int dashPattern;
	private boolean roundCaps;
	private CmykColor strokeColor = CmykColor.BLACK;
	private boolean filled;
	private CmykColor fillColor = CmykColor.WHITE;
	private boolean rounded;
	private double arcRadius;


	@Override
	public final void reset()
	{
	}


	@Override
	public final void paint(Graphics2D g, PrintContext pc)
	{
		// The shape is inset by half the stroke width so the outline's outer edge lands on the
		// bounds: bounds (0, 0, 10, 5) with stroke 1 give a rectangle at (0.5, 0.5) sized 9 by 4.
		Rectangle2D.Double r = getNormalizedBounds();
		double x = r.x + strokeWidth / 2;
		double y = r.y + strokeWidth / 2;
		double w = r.width - strokeWidth;
		double h = r.height - strokeWidth;
		
		RectangularShape shape;
		
		if (rounded)
		{
			// RoundRectangle2D takes arc width and height, the corner diameter, so the radius is
			// doubled.
			double a = arcRadius * 2;
			shape = new RoundRectangle2D.Double(x, y, w, h, a, a);
		}
		else
		{
			shape = new Rectangle2D.Double(x, y, w, h);
		}
		
		// Fill comes first so the outline is painted over its edge.
		if (filled)
		{
			g.setColor(fillColor);
			g.fill(shape);
		}
		
		// With a zero stroke the outline is skipped and the inset above is zero too.
		if (strokeWidth != 0.0)
		{
			g.setStroke(createStroke(strokeWidth, dashPattern, roundCaps));
			g.setColor(strokeColor);
			g.draw(shape);
		}
	}
	
	
	@Override
	public final int getItemType()
	{
		return 5;
	}
	
	
	@Override
	public final void setProperty(int code, Object value)
	{
		switch (code)
		{
			case 1:
			{
				strokeColor = (CmykColor) value;
				break;
			}
			
			case 2:
			{
				filled = (Boolean) value;
				break;
			}
			
			case 3:
			{
				fillColor = (CmykColor) value;
				break;
			}
			
			case 4:
			{
				strokeWidth = (Double) value;
				break;
			}
			
			case 6:
			{
				rounded = (Boolean) value;
				break;
			}
			
			case 7:
			{
				arcRadius = (Double) value;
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
				return strokeColor;
			}
			
			case 6:
			{
				return rounded;
			}
			
			case 7:
			{
				return arcRadius;
			}
			
			case 4:
			{
				return strokeWidth;
			}
			
			case 2:
			{
				return filled;
			}
			
			case 3:
			{
				return fillColor;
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
			case 2:
			case 3:
			case 6:
			case 7:
			case 8:
			case 9:
				return true;
			
			default:
				return false;
		}
	}
	
	
	@Override
	public final void write(CompactDataOutput out) throws IOException
	{
		super.write(out);
		// Order must match read below; it differs from the property-code order.
		out.writeDouble(strokeWidth);
		out.writeVarInt(dashPattern);
		out.writeBoolean(roundCaps);
		out.writeLong(strokeColor.packedCmyk());
		out.writeBoolean(filled);
		out.writeLong(fillColor.packedCmyk());
		out.writeBoolean(rounded);
		out.writeDouble(arcRadius);
	}


	@Override
	public final void read(CompactDataInput in, float version) throws IOException
	{
		super.read(in, version);
		strokeWidth = in.readDouble();
		// 5.1 added dash and cap fields; older files load with a solid pattern 0 and roundCaps
		// false.
		dashPattern = (version >= 5.1f ? in.readCount() : 0);
		roundCaps = (version >= 5.1f ? in.readBoolean() : false);
		strokeColor = (version >= 6.9f ? new CmykColor(in.readLong()) : new CmykColor(in.readInt()));
		filled = in.readBoolean();
		fillColor = (version >= 6.9f ? new CmykColor(in.readLong()) : new CmykColor(in.readInt()));
		// Corner rounding arrived in 1.1; earlier files load square-cornered with radius 0.
		rounded = (version >= 1.1f ? in.readBoolean() : false);
		arcRadius = (version >= 1.1f ? in.readDouble() : 0);
	}
}
