package unnamed;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Since styles can be added per graphical item, this class is a generic
 * superclass for items that have styles and always are some sort of boxes 
 * or shapes that consist of two points as the location.
 */
public abstract class Drawable implements Cloneable
{
	/**
	 * Index 0 is solid. Other entries are dash and gap lengths in multiples of the stroke weight,
	 * which createStroke adjusts for the caps.
	 */
	public static int[][] dashPatterns = {
		new int[] {},						// Solid
		new int[] { 1, 1 },
		new int[] { 1, 2 },
		new int[] { 1, 3 },
		new int[] { 2, 1 },
		new int[] { 2, 2 },
		new int[] { 4, 2 },
		new int[] { 8, 4 }
	};

	protected double x, y, width, height;
	protected boolean locked;

	public abstract void reset();
	public abstract int getItemType();
	public abstract void setProperty(int style, Object value);
	public abstract Object getProperty(int style);
	public abstract boolean hasProperty(int style);

	public final void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public final boolean isLocked()
	{
		return locked;
	}

	public final double getX()
	{
		return x;
	}

	public final double getY()
	{
		return y;
	}

	public final double getWidth()
	{
		return width;
	}

	public final double getHeight()
	{
		return height;
	}

	public final Rectangle2D.Double getBounds()
	{
		return new Rectangle2D.Double(x, y, width, height);
	}

	public final void setX(double x)
	{
		this.x = x;
	}

	public final void setY(double y)
	{
		this.y = y;
	}

	public final void setWidth(double width)
	{
		this.width = width;
	}

	public final void setHeight(double height)
	{
		this.height = height;
	}
	
	public final void setBounds(double x, double y, double width, double height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public final void setLocation(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns a new rectangle and leaves the fields unchanged. For example, x=10 and width=-4
	 * become x=6 and width=4.
	 */
	public final Rectangle2D.Double getNormalizedBounds()
	{
		Rectangle2D.Double bounds = getBounds();

		if (bounds.width < 0)
		{
			bounds.x += bounds.width;
			bounds.width = -bounds.width;
		}

		if (bounds.height < 0)
		{
			bounds.y += bounds.height;
			bounds.height = -bounds.height;
		}

		return bounds;
	}

	/**
	 * Items that ignore their bounds keep them exactly as stored.
	 */
	public final void normalize()
	{
		if (!isIgnoringBounds())
		{
			Rectangle2D.Double bounds = getNormalizedBounds();
			setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	public boolean isIgnoringBounds()
	{
		return false;
	}
	
	/**
	 * This is a shallow copy. Because the class implements Cloneable, the null branch is not
	 * reached.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/**
	 * Paints the content into the given, already rotated bounds.
	 */
	public void paintContent(Graphics2D g, PrintContext printContext,
		Rectangle2D.Double bounds)
	{
	}

	/**
	 * Paints the item, rotating the graphics according to its orientation
	 * property.
	 */
	public void paint(Graphics2D g, PrintContext printContext)
	{
		Rectangle2D.Double bounds = getNormalizedBounds();
		AffineTransform at = null;
		// getProperty(5) must return a non-null Integer, or this line throws. Values other than 2,
		// 3 and 4 paint without rotation.
		int orientation = ((Integer) getProperty(5)).intValue();

		// Orientation 1 needs no rotation
		if (orientation != 1)
		{
			at = g.getTransform();

			switch (orientation)
			{
				case 3:
					// Each rotation pivots on the top-left corner, and the translate moves the
					// content back onto the bounds.
					g.rotate(-Math.PI, bounds.x, bounds.y);
					g.translate(-bounds.width, -bounds.height);
					break;
				case 2:
					g.rotate(-Math.PI / 2, bounds.x, bounds.y);
					g.translate(-bounds.height, 0);

					// Swaps width and height
					double tmp = bounds.width;
					// After a quarter turn, paintContent sees the box with its sides swapped.
					bounds.width = bounds.height;
					bounds.height = tmp;
					
					break;
				case 4:
					g.rotate(-3 * Math.PI / 2, bounds.x, bounds.y);
					g.translate(0, -bounds.width);

					// Swap width and height
					tmp = bounds.width;
					bounds.width = bounds.height;
					bounds.height = tmp;
					break;
			}
		}

		paintContent(g, printContext, bounds);

		// Restoring the saved transform keeps the rotation from affecting later painting.
		if (at != null)
			g.setTransform(at);
	}

	/**
	 * Writes the common properties to the specified
	 * CompactDataOutput.
	 */
	public void write(CompactDataOutput output)
		throws IOException
	{
		// The field order here must match read exactly.
		output.writeDouble(x);
		output.writeDouble(y);
		output.writeDouble(width);
		output.writeDouble(height);
		output.writeBoolean(locked);
	}

	/**
	 * Reads the common properties from the specified
	 * CompactDataInput.
	 */
	public void read(CompactDataInput input, float version)
		throws IOException
	{
		x = input.readDouble();
		y = input.readDouble();
		width = input.readDouble();
		height = input.readDouble();
		// Data older than version 4.8 has no lock flag, so it reads as false (unlocked).
		locked = (version >= 4.8f) ? input.readBoolean() : false;
	}

	static void drawLabelBox(Graphics2D g, Rectangle2D.Double bounds, String text,
		CmykColor lineColor, CmykColor fillColor, boolean selected)
	{
		// Fills background before drawing border
		if (selected)
		{
			g.setColor(fillColor);
			g.fill(bounds);
		}

		g.setStroke(new BasicStroke(0.1f));
		g.setColor(lineColor);

		// Draws border and crossing lines
		g.draw(new Rectangle2D.Double(bounds.x + 0.05, bounds.y + 0.05,
			bounds.width - 0.1, bounds.height - 0.1));
		g.draw(new Line2D.Double(bounds.x + 0.1, bounds.y + 0.1, bounds.x
			+ bounds.width - 0.1, bounds.y + bounds.height - 0.1));
		g.draw(new Line2D.Double(bounds.x + 0.1, bounds.y + bounds.height
			- 0.1, bounds.x + bounds.width - 0.1, bounds.y + 0.1));

		// Draws text
		text = " " + text + " ";
		g.setFont(new Font(Map.of(TextAttribute.SIZE, 4f, TextAttribute.WIDTH,
			0.75f)));
		FontMetrics fm = g.getFontMetrics();
		LineMetrics lm = fm.getLineMetrics(text, g);
		Rectangle2D stringBounds = fm.getStringBounds(text, g);
		double dx = (bounds.width - stringBounds.getWidth()) / 2;
		double dy = (bounds.height - lm.getHeight()) / 2;
		double x = bounds.x + dx;
		double y = bounds.y + dy;

		// This background hides the crossing lines under the text.
		g.setColor(fillColor);
		g.fill(new Rectangle2D.Double(x, y, stringBounds.getWidth(),
			stringBounds.getHeight()));
		g.setColor(lineColor);
		g.drawString(text, (float) x, (float) y + lm.getAscent());
	}

	/**
	 * Factory method to create the shape for the given item type.
	 * 
	 * @param type Item type of the shape to be created, as getItemType returns it.
	 * @return Returns the shape for the given type.
	 */
	public static Drawable createShape(int type)
	{
		// Unknown types return null, so callers must check the result.
		switch (type)
		{
		case 1:
			return new Barcode1D();

		case 2:
			return new EllipseItem();

		case 3:
			return new ImageElement();

		case 4:
			return new LineElement();

		case 5:
			return new ShapeElement();

		case 6:
			return new TextElement();

		case 7:
			return new Barcode2D();
		}

		return null;
	}
	
	/**
	 * Creates a font with the specified family name, size and style.
	 */
	public static Font createFont(String family, int style, float size)
	{
		Map<TextAttribute, Object> attrs = new HashMap<>(6);
		attrs.put(TextAttribute.FAMILY, family);
		attrs.put(TextAttribute.SIZE, size);
		
		if ((style & Font.BOLD) != 0)
			attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

		if ((style & Font.ITALIC) != 0)
			attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);

		// Underline flag
		if ((style & 4) != 0)
			attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

		// Strikethrough flag
		if ((style & 8) != 0)
			attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		
		return new Font(attrs);
	}
	
	public static BasicStroke createStroke(double weight, int dashPattern, boolean rounded)
	{
		weight = Math.abs(weight);
		// dashPattern must be from 0 to 7, or the lookup throws ArrayIndexOutOfBoundsException.
		int[] pattern = dashPatterns[dashPattern];
		
		if (pattern.length != 0)
		{
			float[] scaledPattern = new float[pattern.length];

			for (int i = 0; i < scaledPattern.length; i++)
			{
				// The caps extend each dash by half the weight at each end, so dashes shrink by
				// one weight and gaps grow by one. With weight 2, {2, 1} becomes {2, 4}, and {1,
				// 1} draws dots.
				scaledPattern[i] = (float) (weight * (pattern[i] + ((i % 2 == 0) ? -1 : 1)));
			}
			
			return new BasicStroke((float) weight, (rounded) ? BasicStroke.CAP_ROUND : BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_ROUND, 1f, scaledPattern, 0f);
		}
		else
		{
			return new BasicStroke((float) weight);
		}
	}
}
