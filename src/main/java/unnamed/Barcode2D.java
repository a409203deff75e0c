/*
 * Keeps the content and a BarcodeWriterOptions for a two-dimensional symbol. reset prepares the
 * content (GS1 parsing or charset lookup), picks a matrix writer and hints for the format, encodes
 * a ModuleMatrix and wraps it in MatrixRectangles. paintContent scales those rectangles into the
 * bounds. Setters only store values, so reset must run before a change is painted. The mutable
 * settings object is copied in clone so copies never share it. A failed encoding leaves
 * renderedBarcode null, and a label box is drawn instead.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

/** An item representing a two-dimensional barcode. */
public final class Barcode2D extends Drawable {
	
	/**
	 * SAMPLE_CONTENT is the initial content. INVALID_CONTENT is the label shown when there is no
	 * symbol and the context is rotated.
	 */
	public static String SAMPLE_CONTENT = "ABCDEFG... 012345", INVALID_CONTENT = "invalid";
	
	private BarcodeWriterOptions settings = new BarcodeWriterOptions();
	
	private String content = SAMPLE_CONTENT;
	
	private boolean useDefaultMargin = true;
	/**
	 * Field initializers run in declaration order, so settings must be declared above this line
	 * for its format to be readable here.
	 */
	private int defaultMargin = BarcodeWriterOptions.DEFAULT_QUIET_ZONES.get(settings.format);
	private boolean hasSize; // true: size is used, false use max
	/**
	 * Fixed cell size, used only while hasSize is true.
	 */
	private double size;
	
	private boolean useCharset = false;
	private String charsetName = "UTF-8";
	
	private CmykColor foreground = CmykColor.BLACK;
	private boolean hasBackground;
	private CmykColor background = CmykColor.WHITE;
	
	private int orientation = 1;
	
	private transient MatrixRectangles renderedBarcode;
	
	public Barcode2D () {
		reset();
	}
	
	@Override public final void reset () {
		// A local copy, so that GS1 parsing never changes the stored content.
		String content = this.content;
		
		// set charset
		boolean hasValidCharset = true;
		Charset charsetInstance = null;
		// GS1 formats ignore useCharset, and charsetInstance stays null for them.
		if (settings.format.isGs1()) {
			// parse symbol text
			content = content.replace("\n", "");
			try {
				SymbolTextParser p = new SymbolTextParser(content, '\u001D');
				content = p.text;
			} catch (BarcodeException ignored) {
				hasValidCharset = false;
			}
			
		} else if (useCharset) {
			// find charset
			try {
				// Charset.forName throws for illegal, unsupported or null names. Any exception is
				// caught and leaves no symbol.
				charsetInstance = Charset.forName(charsetName);
			} catch (Exception ignored) {
				hasValidCharset = false;
			}
		}
		
		// render barcode
		MatrixRectangles renderedBarcode = null;
		if (hasValidCharset) {
			// Margin 0 applies when the default margin is switched off.
			settings.setQuietZone(useDefaultMargin ? defaultMargin : 0);
			// Null or empty content throws out of reset, and so out of the constructor or read,
			// instead of leaving renderedBarcode null.
			if (content == null) {
				throw new IllegalArgumentException("Content cannot be null");
			}
			if (content.isEmpty()) {
				throw new IllegalArgumentException("Content cannot be empty");
			}
			settings.content = content;
			settings.charset = charsetInstance;
			// When the options report the content as not encodable, renderedBarcode stays null.
			if (settings.isEncodable()) {
				try {
					HashMap<EncodeOption, Object> hints = new HashMap<>();
					// The writer gets no margin. The quiet zone goes to MatrixRectangles below
					// instead.
					hints.put(EncodeOption.MARGIN, 0);
					hints.put(EncodeOption.GS1_FORMAT, settings.format.isGs1());
					if (settings.charset != null) {
						hints.put(EncodeOption.CHARACTER_SET, settings.charset.name());
					}
					int symbolType = 0;
					MatrixWriter writer = null;
					// A format with no case here leaves writer null, so the encode call below
					// throws, the catch swallows it, and no symbol is drawn.
					switch (settings.format) {
						case GS1_QRCODE:
						case QRCODE:
							symbolType = WriterFormat.QR_CODE;
							writer = new QrSymbolWriter();
							// QR version 0 adds no version hint.
							if (settings.qrVersion != 0) {
								hints.put(EncodeOption.QR_VERSION, settings.qrVersion);
							}
							// The level is used as an index into the QrErrorCorrection constants
							// in declaration order.
							hints.put(EncodeOption.ERROR_CORRECTION, QrErrorCorrection.values()[settings.qrEccLevel]);
							break;
						case GS1_DATAMATRIX:
						case DATAMATRIX:
							symbolType = WriterFormat.DATA_MATRIX;
							writer = new DataMatrixSymbolWriter();
							// Size index 0 means automatic. Index n picks dataMatrixSizes[n - 1],
							// and that size becomes both minimum and maximum. The early break
							// skips the shape and compact hints.
							if (settings.dataMatrixSizeIndex != 0) {
								// fixed symbol size
								CellSize fixedSize = BarcodeWriterOptions.dataMatrixSizes[settings.dataMatrixSizeIndex - 1];
								SymbolSize limit = new SymbolSize(fixedSize.width, fixedSize.height);
								hints.put(EncodeOption.MIN_SIZE, limit);
								hints.put(EncodeOption.MAX_SIZE, limit);
								break;
							}
							hints.put(EncodeOption.DATA_MATRIX_SHAPE, SymbolShape.values()[settings.dataMatrixShape]);
							if (settings.charset != null) {
								hints.put(EncodeOption.DATA_MATRIX_COMPACT, Boolean.TRUE);
							}
							break;
						case PDF417:
							symbolType = WriterFormat.PDF_417;
							writer = new Pdf417SymbolWriter();
							// a zero size means the default range
							int minCols = settings.pdfSize.width != 0 ? settings.pdfSize.width : 1;
							int maxCols = settings.pdfSize.width != 0 ? settings.pdfSize.width : 30;
							int minRows = settings.pdfSize.height != 0 ? settings.pdfSize.height : 3;
							int maxRows = settings.pdfSize.height != 0 ? settings.pdfSize.height : 90;
							// Example: pdfSize 0x0 allows 1 to 30 columns and 3 to 90 rows, while
							// width 5 pins the columns to exactly 5.
							hints.put(EncodeOption.PDF417_DIMENSIONS, new Pdf417Limits(minCols, maxCols, minRows, maxRows));
							hints.put(EncodeOption.ERROR_CORRECTION, settings.pdfEccLevel);
							break;
						case AZTEC:
							symbolType = WriterFormat.AZTEC;
							writer = new AztecBarcodeWriter();
							// The size index is passed unchanged as the layer hint.
							hints.put(EncodeOption.AZTEC_LAYERS, settings.aztecSizeIndex);
							hints.put(EncodeOption.ERROR_CORRECTION, settings.aztecEccLevel);
							break;
						default:
							break;
					}
					// Any exception from the writer lands in the empty catch and leaves the local
					// variable null.
					ModuleMatrix matrix = writer.encode(settings.content, symbolType, hints);
					renderedBarcode = new MatrixRectangles(matrix, settings.quietZone);
				} catch (Exception ignored) {}
			}
		}
		// The field is assigned once, at the end, so a failed reset always clears the previous
		// symbol.
		this.renderedBarcode = renderedBarcode;
	}
	
	@Override public final Object clone () {
		// super.clone copies fields shallowly, so settings is cloned to keep each copy's options
		// separate.
		Barcode2D copy = (Barcode2D)super.clone();
		copy.settings = (BarcodeWriterOptions)settings.clone();
		return copy;
	}
	
	@Override public final void paintContent (Graphics2D graphics, PrintContext ctx, Rectangle2D.Double bounds) {
		if (renderedBarcode == null) {
			// draw error text
			drawLabelBox(graphics, bounds, ctx.rotated ? INVALID_CONTENT : settings.format.displayName, foreground, background, hasBackground);
			return;
		}
		
		// set colors
		if (hasBackground) {
			graphics.setColor(background);
			graphics.fill(bounds);
		}
		graphics.setColor(foreground);
		
		// initialize variables
		MatrixRectangles data = renderedBarcode;
		double x = bounds.x;
		double y = bounds.y;
		double width = bounds.width;
		double height = bounds.height;
		// The larger of the two axes' millimetres per unit is used, so a snapped cell lines up
		// with device units on both axes.
		double minUnit = Math.max(ctx.getMmPerUnit(orientation), PrintContext.isHorizontal(orientation) ? ctx.mmPerUnitY : ctx.mmPerUnitX);
		double defaultUnit = hasSize ? size : 0;
		double offsetX = ctx.getOffset(orientation);
		double offsetY = PrintContext.isHorizontal(orientation) ? ctx.offsetY : ctx.offsetX;
		
		// determine cell size
		double cellSize = defaultUnit == 0 ? Math.min(width / data.size.width, height / data.size.height) : defaultUnit;
		if (minUnit > 0) {
			cellSize = ((int)(cellSize / minUnit)) * minUnit;
		}
		
		// determine matrix size and position
		double matrixWidth = cellSize * data.size.width;
		double matrixHeight = cellSize * data.size.height;
		double leftX = x + (width - matrixWidth) / 2 - offsetX;
		double topY = y + (height - matrixHeight) / 2 - offsetY;
		// Offsets are doubled and added to each cell's size. Each rectangle starts one offset
		// earlier and ends one offset later, so it grows by the offset on every side.
		offsetX *= 2;
		offsetY *= 2;
		
		// reusing this instance as paintable instead of creating a new one for each cell
		Rectangle2D.Double cell = new Rectangle2D.Double();
		
		// draw rectangles
		for (Rectangle rect : data.rectangles) {
			cell.x = leftX + cellSize * rect.x;
			cell.y = topY + cellSize * rect.y;
			cell.width = cellSize * rect.width + offsetX;
			cell.height = cellSize * rect.height + offsetY;
			graphics.fill(cell);
		}
	}
	
	@Override
	public final int getItemType () {
		// Type code for this item kind. Barcode1D returns 1 and EllipseItem returns 2.
		return 7;
	}
	
	/**
	 * Values are cast to the target type, and unknown ids are ignored. Format and per-format
	 * options go through the settings setters, and nothing is re-encoded until reset.
	 */
	@Override public final void setProperty (int property, Object value) {
		switch (property) {
			// @formatter:off
			case 1:    foreground = (CmykColor)value; break;
			case 2:    hasBackground = (Boolean)value; break;
			case 3:    background = (CmykColor)value; break;
			case 100:  content = (String)value; break;
			case 5:    orientation = (Integer)value; break;
			// Changing the format does not update defaultMargin.
			case 600:  settings.setFormat((BarcodeFormat)value); break;
			case 601:  hasSize = (Boolean)value; break;
			case 602:  size = (Double)value; break;
			case 603:  useDefaultMargin = (Boolean)value; break;
			case 604:  defaultMargin = (Integer)value; break;
			case 605:  charsetName = (String)value; break;
			case 606:  useCharset = (Boolean)value; break;
			case 610:  settings.setQrVersion(((Integer)value)); break;
			case 611:  settings.setQrEccLevel(((Integer)value)); break;
			case 620:  settings.setDataMatrixSizeIndex(((Integer)value)); break;
			case 621:  settings.setDataMatrixShape(((Integer)value)); break;
			case 630:  settings.setPdfSize((CellSize)value); break;
			case 631:  settings.setPdfEccLevel(((Integer)value)); break;
			case 640:  settings.setAztecSizeIndex(((Integer)value)); break;
			case 641:  settings.setAztecEccLevel(((Integer)value)); break;
			// @formatter:on
		}
	}
	
	/**
	 * Per-format options are read from the shared settings. An unknown id returns null.
	 */
	@Override public final Object getProperty (int property) {
		switch (property) {
			// @formatter:off
			case 1:    return foreground;
			case 2:    return hasBackground;
			case 3:    return background;
			case 100:  return content;
			case 5:    return orientation;
			case 600:  return settings.format;
			case 601:  return hasSize;
			case 602:  return size;
			case 603:  return useDefaultMargin;
			case 604:  return defaultMargin;
			case 605:  return charsetName;
			case 606:  return useCharset;
			case 610:  return settings.qrVersion;
			case 611:  return settings.qrEccLevel;
			case 620:  return settings.dataMatrixSizeIndex;
			case 621:  return settings.dataMatrixShape;
			case 630:  return settings.pdfSize;
			case 631:  return settings.pdfEccLevel;
			case 640:  return settings.aztecSizeIndex;
			case 641:  return settings.aztecEccLevel;
			// @formatter:on
		}
		return null;
	}
	
	@Override
	public final boolean hasProperty (int property) {
		switch (property) {
			// @formatter:off
			case 1: case 2: case 3: case 100:
			case 600: case 601: case 602:
			case 603: case 604:
			case 605: case 606:
			case 5:
			case 610: case 611:
			case 620: case 621:
			case 630: case 631:
			case 640: case 641:
				// @formatter:on
				return true;
		}
		return false;
	}
	
	/**
	 * The field order must match read. The format id is stored minus one, and all four option
	 * groups are written whatever the format.
	 */
	@Override public final void write (CompactDataOutput output) throws IOException {
		super.write(output);
		
		output.writeInt(settings.format.id - 1);
		output.writeUtf8String(content);
		
		output.writeBoolean(useDefaultMargin);
		output.writeInt(defaultMargin);
		output.writeBoolean(hasSize);
		output.writeDouble(size);
		output.writeBoolean(useCharset);
		output.writeUtf8String(charsetName);
		output.writeLong(foreground.packedCmyk());
		output.writeBoolean(hasBackground);
		output.writeLong(background.packedCmyk());
		output.writeInt(orientation);
		
		output.writeInt(settings.qrVersion);
		output.writeInt(settings.qrEccLevel);
		output.writeInt(settings.dataMatrixSizeIndex);
		output.writeInt(settings.dataMatrixShape);
		output.writeInt(settings.pdfSize.width);
		output.writeInt(settings.pdfSize.height);
		output.writeInt(settings.pdfEccLevel);
		output.writeInt(settings.aztecSizeIndex);
		output.writeInt(settings.aztecEccLevel);
	}
	
	@Override public final void read (CompactDataInput input, float version) throws IOException {
		super.read(input, version);
		
		BarcodeFormat format = BarcodeFormat.fromId(input.readInt() + 1); // set early, for fallback code
		settings.setFormat(format);
		
		content = version < 6.9f ? input.readString() : input.readUtf8String();
		useDefaultMargin = input.readBoolean();
		defaultMargin = input.readInt();
		hasSize = input.readBoolean();
		size = input.readDouble();
		// Before 6.9 no flag was stored, and the charset was treated as in use only for QRCODE and
		// PDF417.
		useCharset = version >= 6.9 ? input.readBoolean() : (format == BarcodeFormat.QRCODE || format == BarcodeFormat.PDF417);
		// Files from before 4.6 store no charset name, so ISO-8859-1 is used.
		charsetName = version >= 6.9f ? input.readUtf8String() : (version >= 4.6f ? input.readString() : "ISO-8859-1");
		// Files from 5.8 up to, but not including, 6.8 carry one extra boolean, which is consumed
		// for alignment.
		if (version >= 5.8f && version < 6.8f) {
			input.readBoolean(); // unused value of older versions
		}
		foreground = version >= 6.9f ? new CmykColor(input.readLong()) : new CmykColor(input.readInt());
		hasBackground = input.readBoolean();
		background = version >= 6.9f ? new CmykColor(input.readLong()) : new CmykColor(input.readInt());
		orientation = input.readInt();
		
		// Before 6.8 only the current format's option group was stored, so each group is read only
		// for its own format. From 6.8 on, all four groups are read.
		if (version >= 6.8f || format == BarcodeFormat.QRCODE) {
			settings.setQrVersion(input.readInt());
			settings.setQrEccLevel(input.readInt());
		}
		if (version >= 6.8f || format == BarcodeFormat.DATAMATRIX) {
			settings.setDataMatrixSizeIndex(input.readInt());
			settings.setDataMatrixShape(input.readInt());
		}
		if (version >= 6.8f || format == BarcodeFormat.PDF417) {
			// A row count of 0 (automatic) stays; others are raised to at least 3, so a stored 1 loads as 3.
			int columns = input.readInt(), rows = input.readInt();
			settings.setPdfSize(new CellSize(columns, rows == 0 ? 0 : Math.max(3, rows)));
			settings.setPdfEccLevel(input.readInt());
		}
		if (version >= 6.8f || format == BarcodeFormat.AZTEC) {
			settings.setAztecSizeIndex(input.readInt());
			// The Aztec level is clamped to 5 through 95. For example, a stored 2 loads as 5 and
			// 120 loads as 95.
			settings.setAztecEccLevel(Math.min(95, Math.max(5, input.readInt())));
		}
		
		// Rebuilds the symbol from the loaded fields.
		reset();
	}
}
