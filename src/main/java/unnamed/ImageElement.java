/*
 * Loads a picture from a file path or from embedded encoded bytes and paints it into the padded
 * bounds it is given. reset decodes into the transient image field, trying the file first when
 * useFile is set and falling back to the bytes. paintContent fills the background, fits the
 * picture by the placement rule, and may pre-shrink it to the device pixel count before drawing.
 * read ends with reset so image matches the loaded fields.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageElement extends Drawable
{
	/**
	 * Each new element copies this reference into imageData when constructed, so
	 * setDefaultImageData must run before construction to affect it.
	 */
	private static byte[] defaultImageData;
	private byte[] imageData = defaultImageData;
	/**
	 * Rebuilt only by reset and left null when nothing decodes, in which case paintContent paints
	 * just the background.
	 */
	public transient BufferedImage image;
	private boolean useFile;
	private String filePath = "";
	private boolean fillBackground;
	private CmykColor backgroundColor = CmykColor.WHITE;
	// 0 stretches the image; 1..9 keep the aspect ratio and pick a cell of a 3x3 grid, row by row
	private int placement = 5;
	private int orientation = 1;
	private Padding padding = new Padding();

	
	public ImageElement()
	{
		reset();
	}


	@Override
	public final void reset()
	{
		image = null;
		
		File imageFile;
		
		if (useFile && !filePath.isEmpty() && (imageFile = new File(filePath)).isFile())
		{
			try
			{
				image = ImageIO.read(imageFile);
			}
			catch (Exception e)
			{
			}
		}
		
		// Read and decode errors are swallowed; the bytes are tried whenever the file gave no
		// image.
		if (image == null && imageData != null)
		{
			try
			{
				image = ImageIO.read(new ByteArrayInputStream(imageData));
			}
			catch (Exception e)
			{
			}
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
		
		if (image == null)
		{
			return;
		}
		
		BufferedImage bi = image;

		// Scale from picture pixels to bounds units: a 1000x500 picture in 50x50 bounds gives sx
		// 0.05 and sy 0.1.
		double sx = bounds.width / bi.getWidth();
		double sy = bounds.height / bi.getHeight();
		
		// The negated test also sends NaN, zero and negative scales to the early return.
		if (!(sx > 0.0001 && sy > 0.0001))
		{
			return;
		}
		
		if (placement != 0)
		{
			// Width is the tighter fit, so both axes use sx and the spare height is placed by grid
			// row: in the example diff is 50 - 25 = 25, so placements 4 to 6 move down 12.5 and 7
			// to 9 move down 25. The caller's bounds object is shifted in place.
			if (sx < sy)
			{
				sy = sx;
				double diff = bounds.height - sx * bi.getHeight();
				
				if (placement == 7 || placement == 8 || placement == 9)
				{
					bounds.y += diff;
				}
				else if (placement == 4 || placement == 5 || placement == 6)
				{
					bounds.y += diff / 2.0;
				}
			}
			else if (sx > sy)
			{
				// Height is the tighter fit, so the spare width is placed by column: 3, 6, 9 go
				// right and 2, 5, 8 are centered; equal scales need no shift.
				sx = sy;
				double diff = bounds.width - sx * bi.getWidth();
				
				if (placement == 3 || placement == 6 || placement == 9)
				{
					bounds.x += diff;
				}
				else if (placement == 2 || placement == 5 || placement == 8)
				{
					bounds.x += diff / 2.0;
				}
			}
		}
		
		if (pc.scale > 0)
		{
			// Drawn size in device pixels, with pc.scale set by withScale as 25.4 over its
			// argument: at 300, pc.scale ≈ 0.0847 and the example gives w = round(1000 * 0.05 /
			// 0.0847) = 591 and h = 295.
			int w = (int) Math.round(bi.getWidth() * sx / pc.scale);
			int h = (int) Math.round(bi.getHeight() * sy / pc.scale);
			
			if (w < bi.getWidth() || h < bi.getHeight())
			{
				// A custom type (0, as some 16-bit or grey-alpha PNGs decode) can't be constructed.
				BufferedImage scaled = new BufferedImage(w, h, bi.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : bi.getType());
				Graphics2D g2 = scaled.createGraphics();
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2.drawImage(bi, 0, 0, w, h, null);
				g2.dispose();
				bi = scaled;
				// The shrunk copy has one pixel per device pixel, so drawing each pixel at
				// pc.scale keeps the same size on the page.
				sy = sx = pc.scale;
			}
		}
		
		AffineTransform af = new AffineTransform();
		af.translate(bounds.x, bounds.y);
		af.scale(sx, sy);
		g.drawRenderedImage(bi, af);
	}
	
	
	@Override
	public final int getItemType()
	{
		return 3;
	}
	
	
	@Override
	public final void setProperty(int code, Object value)
	{
		// Only stores values; changed bytes, file flag or path reach image when reset next runs.
		switch (code)
		{
			case 300:
			{
				if (imageData != null || value != null)
				{
					imageData = (byte[]) value;
				}
				break;
			}
			
			case 301:
			{
				boolean v = (Boolean) value;
				
				if (useFile != v)
				{
					useFile = v;
				}
				
				break;
			}
			
			case 302:
			{
				String v = (String) value;
				
				if (!new File(filePath).equals(new File(v)))
				{
					filePath = v;
				}
				
				break;
			}
			
			case 303:
			{
				placement = (Integer) value;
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
		}
	}

	
	@Override
	public final Object getProperty(int code)
	{
		switch (code)
		{
			case 300:
			{
				return imageData;
			}
			
			case 301:
			{
				return useFile;
			}
			
			case 302:
			{
				return filePath;
			}
			
			case 303:
			{
				return placement;
			}
			
			case 5:
			{
				return orientation;
			}
			
			case 500:
			{
				return padding;
			}
			
			case 2:
			{
				return fillBackground;
			}
			
			case 3:
			{
				return backgroundColor;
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
			case 2:
			case 3:
			case 300:
			case 301:
			case 302:
			case 303:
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
		out.writeBoolean(fillBackground);
		out.writeLong(backgroundColor.packedCmyk());
		out.writeInt(placement);
		out.writeInt(orientation);
		padding.write(out);
		out.writeBoolean(useFile);
		out.writeUtf8String(filePath);
		out.writeByteArray(imageData);
	}
	
	
	@Override
	public final void read(CompactDataInput in, float version) throws IOException
	{
		super.read(in, version);
		fillBackground = in.readBoolean();
		backgroundColor = (version >= 6.9f ? new CmykColor(in.readLong()) : new CmykColor(in.readInt()));
		// Files before 4.8 stored a boolean: true becomes centered keep-aspect placement 5, false
		// becomes stretching 0.
		placement = (version >= 4.8f ? in.readInt() : in.readBoolean() ? 5 : 0);
		orientation = in.readInt();
		padding.read(in, version);
		useFile = (version >= 4.0f ? in.readBoolean() : false);
		filePath = (version >= 6.9f ? in.readUtf8String() : version >= 4.0f ? in.readString() : "");
		imageData = in.readByteArray();
		// An empty array means no embedded picture, so reset skips the byte decode.
		if (imageData.length == 0) imageData = null;
		reset();
	}
	

	public static void setDefaultImageData(byte[] defaultImageData)
	{
		ImageElement.defaultImageData = defaultImageData;
	}
}
