/*
 * Keeps the settings of a linear barcode, turns them into a LinearBarcodeWriter in reset, and
 * paints that writer scaled into the item bounds. Property setters and read only store values, so
 * reset has to run before a change shows up; the constructor and read both call it. If encoding
 * throws a BarcodeException, renderedBarcode becomes null and paintContent draws a label box in
 * place of bars. write and read store the fields in one fixed order, and read fills in defaults
 * for fields that older format versions lack.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/** An item representing a linear barcode. */
public final class Barcode1D extends Drawable {
	
	/**
	 * Label shown in place of the barcode type name when there is no encoded barcode and the print
	 * context is rotated.
	 */
	public static String INVALID_TEXT = "invalid";
	
	private BarcodeType barcodeType = BarcodeType.CODE128;
	private String text = "1234567890";
	private boolean useHumanText = false;
	private String humanText = "";
	private double quietZoneRatio = -.1;
	private boolean showText = true;
	private boolean checksum = false;
	private boolean addChecksum;
	private boolean hasBarHeight = true;
	private boolean boldText = false;
	private boolean hasFontSize = false;
	private double fontSize;
	private float rotation = 0;
	private boolean hideText;
	private String fontName = "OCR-B";
	private int fontStyle;
	private float barWidth = 4f;
	private boolean fitWidth = true;
	private CmykColor foreground = CmykColor.BLACK;
	private boolean hasBackground = false;
	private CmykColor background = CmykColor.WHITE;
	private int orientation = 1;
	/**
	 * Both transient fields are rebuilt by reset and are never stored by write.
	 */
	private transient Font font;
	private transient LinearBarcodeWriter renderedBarcode;
	
	public Barcode1D () {
		reset();
	}
	
	@Override public final void reset () {
		try {
			// create the image
			LinearBarcodeWriter renderer = barcodeType.createRenderer();
			// A BarcodeException thrown here skips every step below and goes to the catch, which
			// clears renderedBarcode.
			renderer.encode(text, showText, checksum);
			renderedBarcode = renderer;
			// The human text override is applied only when it is switched on, so a stored
			// humanText is kept but ignored while useHumanText is false.
			if (useHumanText) {
				renderedBarcode.setHumanText(humanText);
			}
			renderedBarcode.quietZoneRatio = quietZoneRatio;
			renderedBarcode.hasBarHeight = hasBarHeight;
			renderedBarcode.boldText = boldText;
			renderedBarcode.setChecksumEnabled(addChecksum);
			
			// A zero rotation leaves the writer's own setting unchanged.
			if (rotation != 0) {
				renderedBarcode.setRatio(rotation);
			}
			
			renderedBarcode.autoSize = fitWidth;
			
			// The font is rebuilt on every reset so that paintContent can set it straight on the
			// graphics.
			font = createFont(fontName, fontStyle, barWidth);
			
		} catch (BarcodeException ignored) {
			// A null writer is the signal for paintContent to draw the label box.
			renderedBarcode = null;
		}
	}
	
	@Override public final void paintContent (Graphics2D graphics, PrintContext ctx, Rectangle2D.Double bounds) {
		if (renderedBarcode == null) {
			// draw error text
			if (!hideText) {
				String name;
				// When encoding failed, the label is the type name up to its first '(' with the
				// character before it dropped. For example, "Code 128 (A)" has '(' at index 9 and
				// becomes "Code 128". A name with no '(' or with '(' at index 0 is used whole.
				if(ctx.rotated){
					name = INVALID_TEXT;
				} else {
					BarcodeType type = barcodeType;
					int nameStart = type.name.indexOf('(');
					name = nameStart > 0 ? type.name.substring(0, nameStart - 1) : type.name;
				}
				drawLabelBox(graphics, bounds, name, foreground, background, hasBackground);
			}
			return;
		}
		
		// set colors
		if (hasBackground) {
			graphics.setColor(background);
			graphics.fill(bounds);
		}
		graphics.setColor(foreground);
		graphics.setFont(font);
		
		// initialize variables
		LinearBarcodeWriter renderer = renderedBarcode;
		double x = bounds.x;
		double y = bounds.y;
		double width = bounds.width;
		double height = bounds.height;
		// Millimetres per device unit along the item's orientation. A value of zero or less turns
		// off the snapping below.
		double minUnit = ctx.getMmPerUnit(orientation);
		// When hasFontSize is set, fontSize serves as a fixed width per unit of the barcode, not
		// as text size.
		double defaultUnit = hasFontSize ? fontSize : 0;
		double offsetX = ctx.getOffset(orientation);
		
		// determine scale
		if (renderer.bars == null) {
			// Bars are built here if encode left them null, before getWidth is read below.
			renderer.splitDigits();
		}
		// A fixed size is snapped down to a multiple of minUnit and multiplied by
		// renderer.getWidth() to give the drawn width, which is then centred.
		if (defaultUnit > 0) {
			if (minUnit > 0) {
				// Example: a unit of 0.5 with minUnit 0.2 gives (int)2.5 = 2, so the unit becomes
				// 0.4, and a barcode 100 wide is drawn 40 wide.
				defaultUnit = ((int)(defaultUnit / minUnit)) * minUnit;
			}
			double w = defaultUnit * renderer.getWidth();
			x += (width - w) / 2;
			width = w;
		} else if (minUnit > 0) {
			double units = width / renderer.getWidth();
			double w = width * ((int)(units / minUnit)) * minUnit / units;
			x += (width - w) / 2;
			width = w;
		}
		
		renderer.draw(graphics, x, y, width, height, offsetX);
	}
	
	@Override
	public final int getItemType () {
		// Type code for this item kind. EllipseItem returns 2 and Barcode2D returns 7.
		return 1;
	}
	
	/**
	 * Each value is cast to the field's type, so a value of the wrong type throws
	 * ClassCastException. Unknown ids are ignored, and reset is not called.
	 */
	@Override public final void setProperty (int property, Object value) {
		switch (property) {
			// @formatter:off
			case 1:    foreground = (CmykColor)value; break;
			case 2:    hasBackground = (Boolean)value; break;
			case 3:    background = (CmykColor)value; break;
			case 5:    orientation = (Integer)value; break;
			case 200:  barcodeType = (BarcodeType)value; break;
			case 201:  text = (String)value; break;
			case 202:  showText = (Boolean)value; break;
			case 203:  hasBarHeight = (Boolean)value; break;
			case 204:  checksum = (Boolean)value; break;
			case 205:  addChecksum = (Boolean)value; break;
			case 206:  rotation = (Float)value; break;
			case 207:  hasFontSize = (Boolean)value; break;
			case 208:  fontSize = (Double)value; break;
			case 210:  useHumanText = (Boolean)value; break;
			case 211:  humanText = (String)value; break;
			case 212:  hideText = (Boolean)value; break;
			case 213:  quietZoneRatio = (Double)value; break;
			case 214:  boldText = (Boolean)value; break;
			case 400:  fontName = (String)value; break;
			case 401:  fontStyle = (Integer)value; break;
			case 402:  barWidth = (Float)value; break;
			case 403:  fitWidth = (Boolean)value; break;
			// @formatter:on
		}
	}
	
	/**
	 * Values come back boxed. An unknown id returns null.
	 */
	@Override public final Object getProperty (int property) {
		switch (property) {
			// @formatter:off
			case 1:    return foreground;
			case 2:    return hasBackground;
			case 3:    return background;
			case 5:    return orientation;
			case 200:  return barcodeType;
			case 201:  return text;
			case 202:  return showText;
			case 203:  return hasBarHeight;
			case 204:  return checksum;
			case 205:  return addChecksum;
			case 206:  return rotation;
			case 207:  return hasFontSize;
			case 208:  return fontSize;
			case 210:  return useHumanText;
			case 211:  return humanText;
			case 212:  return hideText;
			case 213:  return quietZoneRatio;
			case 214:  return boldText;
			case 400:  return fontName;
			case 401:  return fontStyle;
			case 402:  return barWidth;
			case 403:  return fitWidth;
			// @formatter:on
		}
		return null;
	}
	
	@Override
	public final boolean hasProperty (int property) {
		// Accepts exactly the ids handled by setProperty and getProperty.
		switch (property) {
			// @formatter:off
			case 1: case 2: case 3:
			case 5:
			case 200: case 201: case 202:
			case 203: case 204: case 205:
			case 206: case 207: case 208:
			case 210: case 211:
			case 212: case 213: case 214:
			case 400: case 401:
			case 402: case 403:
				// @formatter:on
				return true;
		}
		return false;
	}
	
	/**
	 * The order of the writes must match read field for field. The type id is stored minus one,
	 * and read adds the one back.
	 */
	@Override public final void write (CompactDataOutput output) throws IOException {
		super.write(output);
		output.writeInt(barcodeType.id - 1);
		output.writeUtf8String(text);
		
		// new in 4.5
		output.writeBoolean(useHumanText);
		output.writeUtf8String(humanText);
		
		output.writeDouble(quietZoneRatio);
		
		output.writeBoolean(showText);
		output.writeBoolean(checksum);
		output.writeBoolean(addChecksum);
		output.writeBoolean(hasBarHeight);
		output.writeBoolean(boldText);
		output.writeBoolean(hasFontSize);
		output.writeDouble(fontSize);
		output.writeFloat(rotation);
		output.writeBoolean(hideText);
		output.writeUtf8String(fontName);
		output.writeInt(fontStyle);
		output.writeFloat(barWidth);
		output.writeBoolean(fitWidth);
		// Colors are stored as packed longs. read decodes them this way only from version 6.9 on.
		output.writeLong(foreground.packedCmyk());
		output.writeBoolean(hasBackground);
		output.writeLong(background.packedCmyk());
		output.writeInt(orientation);
	}
	
	/**
	 * Each version check decides whether a field exists in the stream, so a check that is wrong
	 * shifts every later read. Example: a 4.5 file supplies the human text fields, but
	 * quietZoneRatio becomes 0 because the ratio field exists only from 4.6.
	 */
	@Override public final void read (CompactDataInput input, float version) throws IOException {
		super.read(input, version);
		
		barcodeType = BarcodeType.fromId(input.readInt() + 1);
		// Strings from before 6.9 use readString, and later ones use readUtf8String.
		text = version < 6.9f ? input.readString() : input.readUtf8String();
		
		// new in 4.5
		if (version >= 4.5f) {
			useHumanText = input.readBoolean();
			humanText = version < 6.9f ? input.readString() : input.readUtf8String();
		} else {
			useHumanText = false;
			humanText = "";
		}
		
		// new in 4.6
		quietZoneRatio = version >= 4.6f ? input.readDouble() : 0;
		
		showText = input.readBoolean();
		checksum = version >= 1.1f ? input.readBoolean() : false;
		addChecksum = version >= 1.2f ? input.readBoolean() : false;
		hasBarHeight = input.readBoolean();
		
		boldText = version >= 4.9f ? input.readBoolean() : false;
		// Files from 4.2 up to, but not including, 6.8 carry one extra boolean. It is read and
		// discarded to keep the stream aligned.
		if (version >= 4.2f && version < 6.8f) {
			input.readBoolean(); // unused value of older versions
		}
		hasFontSize = version >= 3.0f ? input.readBoolean() : false;
		fontSize = version >= 3.0f ? input.readDouble() : 0;
		rotation = version >= 1.2f ? input.readFloat() : 0;
		
		hideText = version >= 4.5f ? input.readBoolean() : false;
		
		fontName = version < 6.9f ? input.readString() : input.readUtf8String();
		fontStyle = input.readInt();
		barWidth = input.readFloat();
		fitWidth = input.readBoolean();
		
		foreground = version >= 6.9f ? new CmykColor(input.readLong()) : new CmykColor(input.readInt());
		hasBackground = version >= 5.1f ? input.readBoolean() : false;
		// Files from before 5.1 contain no background color, so WHITE is used and nothing is read.
		background = version >= 6.9f ? new CmykColor(input.readLong()) : (version >= 5.1f ? new CmykColor(input.readInt()) : CmykColor.WHITE);
		orientation = input.readInt();
		
		// Rebuilds the writer and font from the loaded fields.
		reset();
	}
}
