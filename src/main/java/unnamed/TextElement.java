/*
 * Lays out and paints text inside padded bounds with horizontal and vertical alignment, optional
 * word wrap, and optional shrinking of the font until the text fits. reset derives the transient
 * font and the text to lay out from the stored fields, so it must run after they change;
 * setProperty only stores values, while read calls reset itself. paintContent measures with the
 * graphics font metrics, collects strings with baseline positions, then shifts them vertically and
 * draws them.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class TextElement extends Drawable
{
	private String text = "Text";
	// 1 left, 2 right, 3 centered, 4 justified
	private int alignment = 1;
	// 1 top, 2 middle, 3 bottom
	private int verticalAlignment = 1;
	private boolean wordWrap = true;
	private boolean trimLines = false;
	private String fontName = "SansSerif";
	private int fontStyle = Font.PLAIN;
	private float fontSize = 3.5f;
	private boolean autoShrink = false;
	private float minFontSize = 2.5f;
	private CmykColor textColor = CmykColor.BLACK;
	private boolean fillBackground = false;
	private CmykColor backgroundColor = CmykColor.WHITE;
	private int orientation = 1;
	private Padding padding = new Padding();
	
	
	/**
	 * Both transient fields are derived by reset and are not written out.
	 */
	private transient Font font;
	private transient String laidOutText;
	
	
	public TextElement()
	{
		reset();
	}
	
	
	@Override
	public final void reset()
	{
		font = createFont(fontName, fontStyle, fontSize);
		
		if (trimLines)
		{
			StringBuilder sb = new StringBuilder(text.length());
			// StringTokenizer skips empty tokens, so a line "a", a line of spaces, an empty line
			// and "b" become "a" and "b" joined by one newline; kept lines keep their leading
			// spaces.
			StringTokenizer stk = new StringTokenizer(text, "\n");
			
			while (stk.hasMoreTokens())
			{
				String line;
				
				if (!(line = stk.nextToken()).isBlank())
				{
					if (!sb.isEmpty())
					{
						sb.append("\n");
					}
					
					sb.append(line);
				}
			}
			
			laidOutText = sb.toString();
		}
		else
		{
			laidOutText = text;
		}
	}
	
	
	@Override
	public final void paintContent(Graphics2D g, PrintContext pc, Rectangle2D.Double bounds)
	{
		if (fillBackground)
		{
			g.setColor(backgroundColor);
			g.fill(bounds);
		}
		
		padding.applyTo(g, bounds);
		
		int length = laidOutText.length();
		ArrayList<String> lines = new ArrayList();
		ArrayList<Point2D.Double> positions = new ArrayList();
		
		// Local copies, so shrinking during a paint never changes the stored font or fontSize.
		Font font = this.font;
		float fontSize = this.fontSize;

		// lay the text out, shrinking the font until it fits if autoShrink is on
		while (true)
		{
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			LineMetrics lineMetrics = fm.getLineMetrics(" ", g);

			lines.clear();
			positions.clear();
			
			int i = 0;
			int linesDone = 0;
			// y is a baseline: the first sits one ascent below the top, and lines continue while a
			// descent still fits above the bottom edge.
			double y = bounds.y + lineMetrics.getAscent();

			while (y <= bounds.y + bounds.height - lineMetrics.getDescent() && i < length)
			{
				boolean force = false;
				String str = "";

				// Collects characters until a newline, which ends the line and is consumed, or
				// until a character above code 32 would push the width past bounds.width; spaces
				// never overflow, so trailing spaces stay in str for the wrap search.
				while (i != length)
				{
					char ch = laidOutText.charAt(i);

					if (ch == '\n')
					{
						force = true;
						i++;
						break;
					}
					else
					{
						String extended = str + ch;

						if (ch > 32 && fm.getStringBounds(extended, g).getWidth() > bounds.width)
						{
							break;
						}

						str = extended;
						i++;
					}
				}

				if (i == length)
				{
					// Reaching the end counts as a forced break, so the last line is never cut
					// back at a space.
					force = true;
				}

				int pos;

				if (wordWrap)
				{
					// Cuts at the last space and rewinds i to just after it: for "hello wor" with
					// the space at 5, i goes back 9 - 5 - 1 = 3, so "wor" starts the next line and
					// str becomes "hello"; with no space the line breaks mid-word.
					if (!force && (pos = str.lastIndexOf(32)) >= 0)
					{
						i -= str.length() - pos - 1;
						str = str.substring(0, pos);
					}
				}
				else if (force)
				{
					// Without wrapping only one line is laid out (see the break below); a forced
					// break marks the text as consumed, so autoShrink reacts only when that line
					// overflowed the width.
					i = length;
				}
				
				if (alignment == 4)
				{
					StringTokenizer tokenizer = new StringTokenizer(str, " ");
					int words = tokenizer.countTokens();
					
					if (words > 0)
					{
						String[] wordTexts = new String[words];
						double[] wordWidths = new double[words];
						double width = 0;
						int spaces = 0;
						
						// Leading spaces, which the tokenizer drops, are put back on the first
						// word so indentation survives.
						while (spaces < str.length() && str.charAt(spaces) == ' ')
						{
							spaces++;
						}
						
						for (int j = 0; j < words; j++)
						{
							wordTexts[j] = tokenizer.nextToken();
							
							if (j == 0)
							{
								wordTexts[j] = " ".repeat(spaces) + wordTexts[j];
							}
							
							wordWidths[j] = fm.getStringBounds(wordTexts[j], g).getWidth();
							width += wordWidths[j];
						}
						
						double spaceWidth;
						
						// A forced or single-word line keeps natural spacing; others spread the
						// free width evenly, so 3 words totalling 70 in a width of 100 get gaps of
						// 15.
						if (force || words <= 1)
						{
							spaceWidth = fm.getStringBounds(" ", g).getWidth();
						}
						else
						{
							spaceWidth = (bounds.width - width) / (words - 1);
						}
						
						double dx = 0;
						
						for (int j = 0; j < words; j++)
						{
							lines.add(wordTexts[j]);
							positions.add(new Point2D.Double(bounds.x + dx, y));
							dx += wordWidths[j] + spaceWidth;
						}
					}
					
					linesDone++;
				}
				else
				{
					linesDone++;
					
					double x = bounds.x;
					
					if (alignment == 3)
					{
						str = str.trim();
						x += (bounds.width - fm.getStringBounds(str, g).getWidth()) / 2;
					}
					else if (alignment == 2)
					{
						// Wrapped lines lose trailing spaces so they end flush right; a forced
						// line keeps them.
						if (!force)
						{
							str = str.stripTrailing();
						}
						
						x += bounds.width - fm.getStringBounds(str, g).getWidth();
					}
					
					lines.add(str);
					positions.add(new Point2D.Double(x, y));
				}
				
				if (!wordWrap)
				{
					break;
				}
				y += lineMetrics.getHeight();
			}
			
			// Lays out again only while autoShrink is on, text remains unplaced and the size is
			// above minFontSize; otherwise it draws whatever fitted.
			if (!(autoShrink && i < length && fontSize > minFontSize))
			{
				double offsY = 0;
				
				if (verticalAlignment == 2)
				{
					// Offsets use the lines actually laid out: 3 lines of height 4 in height 20
					// shift by 4 when middle and 8 when bottom.
					offsY = (bounds.height - linesDone * lineMetrics.getHeight()) / 2;
				}
				else if (verticalAlignment == 3)
				{
					offsY = bounds.height - linesDone * lineMetrics.getHeight();
				}
				
				g.setColor(textColor);
				
				for (int j = lines.size() - 1; j >= 0; j--)
				{
					Point2D.Double position = positions.get(j);
					g.drawString(lines.get(j), (float) position.x, (float) (position.y + offsY));
				}
				
				break;
			}
			
			// Steps of 0.1: from the default 3.5 to the default minimum 2.5 this is about ten more
			// layouts.
			fontSize -= 0.1f;
			font = font.deriveFont(fontSize);
		}
	}
	
	
	@Override
	public final int getItemType()
	{
		return 6;
	}
	
	
	@Override
	public final void setProperty(int code, Object value)
	{
		switch (code)
		{
			case 100:
			{
				text = (String) value;
				break;
			}
			
			case 101:
			{
				alignment = (Integer) value;
				break;
			}
			
			case 102:
			{
				verticalAlignment = (Integer) value;
				break;
			}
			
			case 103:
			{
				wordWrap = (Boolean) value;
				break;
			}
			
			case 104:
			{
				trimLines = (Boolean) value;
				break;
			}
			
			case 400:
			{
				fontName = (String) value;
				break;
			}
			
			case 401:
			{
				fontStyle = (Integer) value;
				break;
			}
			
			case 402:
			{
				fontSize = (Float) value;
				break;
			}
			
			case 404:
			{
				autoShrink = (Boolean) value;
				break;
			}
			
			case 405:
			{
				minFontSize = (Float) value;
				break;
			}
			
			case 1:
			{
				textColor = (CmykColor) value;
				break;
			}
			
			case 2:
			{
				fillBackground = (Boolean) value;
				break;
			}
			
			case 3:
			{
				backgroundColor = (CmykColor) value;
				break;
			}
			
			case 5:
			{
				orientation = (Integer) value;
				break;
			}
			
			case 500:
			{
				padding = (Padding) value;
				break;
			}
		}
	}
	
	
	@Override
	public final Object getProperty(int code)
	{
		switch (code)
		{
			case 100:
			{
				return text;
			}
			
			case 101:
			{
				return alignment;
			}
			
			case 102:
			{
				return verticalAlignment;
			}
			
			case 103:
			{
				return wordWrap;
			}
			
			case 104:
			{
				return trimLines;
			}
			
			case 400:
			{
				return fontName;
			}
			
			case 401:
			{
				return fontStyle;
			}
			
			case 402:
			{
				return fontSize;
			}
			
			case 404:
			{
				return autoShrink;
			}
			
			case 405:
			{
				return minFontSize;
			}
			
			case 1:
			{
				return textColor;
			}
			
			case 2:
			{
				return fillBackground;
			}
			
			case 3:
			{
				return backgroundColor;
			}
			
			case 5:
			{
				return orientation;
			}
			
			case 500:
			{
				return padding;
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
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 400:
			case 401:
			case 402:
			case 404:
			case 405:
			case 1:
			case 2:
			case 3:
			case 5:
			case 500:
				return true;
			
			default:
				return false;
		}
	}
	
	
	@Override
	public final void write(CompactDataOutput out) throws IOException
	{
		super.write(out);
		
		out.writeUtf8String(text);
		out.writeInt(alignment);
		out.writeInt(verticalAlignment);
		out.writeBoolean(wordWrap);
		out.writeBoolean(trimLines);
		out.writeUtf8String(fontName);
		out.writeInt(fontStyle);
		out.writeFloat(fontSize);
		out.writeBoolean(autoShrink);
		out.writeFloat(minFontSize);
		out.writeLong(textColor.packedCmyk());
		out.writeBoolean(fillBackground);
		out.writeLong(backgroundColor.packedCmyk());
		out.writeInt(orientation);
		padding.write(out);
	}
	
	
	@Override
	public final void read(CompactDataInput in, float fileVersion) throws IOException
	{
		super.read(in, fileVersion);
		
		// From 6.9 strings are UTF-8 and colors packed longs; earlier files use readString and int
		// colors.
		text = (fileVersion >= 6.9f ? in.readUtf8String() : in.readString());
		alignment = in.readInt();
		verticalAlignment = in.readInt();
		wordWrap = in.readBoolean();
		trimLines = (fileVersion >= 5.4f ? in.readBoolean() : false);

		fontName = (fileVersion >= 6.9f ? in.readUtf8String() : in.readString());
		fontStyle = in.readInt();
		fontSize = in.readFloat();
		autoShrink = (fileVersion >= 6.4f ? in.readBoolean() : false);
		// Files before 6.4 lack shrinking, and minFontSize equal to fontSize leaves no room to
		// shrink.
		minFontSize = (fileVersion >= 6.4f ? in.readFloat() : fontSize);
		
		textColor = (fileVersion >= 6.9f ? new CmykColor(in.readLong()) : new CmykColor(in.readInt()));
		fillBackground = in.readBoolean();
		backgroundColor = (fileVersion >= 6.9f ? new CmykColor(in.readLong()) : new CmykColor(in.readInt()));
		orientation = in.readInt();
		
		padding.read(in, fileVersion);
		
		// Runs before the padding adjustment; the padding isn't used by reset.
		reset();
		
		// Files from 4.5 on, and orientation 1, keep the padding exactly as read.
		if (fileVersion >= 4.5f || orientation == 1)
		{
			return;
		}
		
		// older files: the padding sides are rotated according to orientation
		double top;
		double right;
		double bottom;
		double left;
		
		// Orientation 2 keeps the sides; 3 takes top from left, right from bottom, bottom from top
		// and left from right; any other value takes top from right, right from top, bottom from
		// left and left from bottom.
		if (orientation == 2)
		{
			top = padding.top;
			right = padding.right;
			bottom = padding.bottom;
			left = padding.left;
		}
		else if (orientation == 3)
		{
			top = padding.left;
			right = padding.bottom;
			bottom = padding.top;
			left = padding.right;
		}
		else
		{
			top = padding.right;
			right = padding.top;
			bottom = padding.left;
			left = padding.bottom;
		}

		padding = new Padding(padding.unit, padding.mode, padding.style, 0, false, top, right, bottom, left);
	}
}
