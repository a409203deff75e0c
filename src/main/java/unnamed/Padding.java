package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * The inner margins of a text or image item in mm. unit, mode and style are stored and handed on
 * with the sides.
 */
public final class Padding
{
	int unit, mode, style;
	double top, right, bottom, left;


	public Padding()
	{
	}


	/**
	 * With uniform set, all four sides take the value all.
	 */
	public Padding(int unit, int mode, int style, double all, boolean uniform, double top, double right, double bottom, double left)
	{
		this.unit = unit;
		this.mode = mode;
		this.style = style;
		this.top = uniform ? all : top;
		this.right = uniform ? all : right;
		this.bottom = uniform ? all : bottom;
		this.left = uniform ? all : left;
	}


	/**
	 * Shrinks the bounds in place by the four sides.
	 */
	public final void applyTo(Graphics2D g, Rectangle2D.Double b)
	{
		b.x += left;
		b.y += top;
		b.width -= left + right;
		b.height -= top + bottom;
	}


	public final void write(CompactDataOutput out) throws IOException
	{
		// The field order must match read() exactly.
		out.writeInt(unit);
		out.writeInt(mode);
		out.writeInt(style);
		out.writeDouble(top);
		out.writeDouble(right);
		out.writeDouble(bottom);
		out.writeDouble(left);
	}


	public final void read(CompactDataInput in, float version) throws IOException
	{
		unit = in.readInt();
		mode = in.readInt();
		style = in.readInt();
		top = in.readDouble();
		right = in.readDouble();
		bottom = in.readDouble();
		left = in.readDouble();
	}
}
