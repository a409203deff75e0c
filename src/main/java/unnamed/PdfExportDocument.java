package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ByteBuffer;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Represents a container of PDF file; may be used to create its content.
 */
public final class PdfExportDocument extends Document implements EncodingConstants {

  private PdfWriter writer;
  boolean cmyk;

  /**
   * Page size is given in millimeters and colors follow the cmyk flag.
   */
  public PdfExportDocument(double widthMm, double heightMm, boolean cmyk, BufferedFileOutput out)  {
    super(new Rectangle((float)(widthMm * 2.834645669291339), (float)(heightMm * 2.834645669291339)));  // millimeters to points
    // This flag is static and affects every PDF written in the process; CmykPdfGraphics switches
    // it off around text and back on.
    ByteBuffer.HIGH_PRECISION = true;
    this.cmyk = cmyk;
    writer = PdfWriter.getInstance(this, out);
    // 9 is the highest compression level.
    writer.setCompressionLevel(9);
    this.open();
    this.addTitle("Barcode Forge accurate PDF");
    this.addSubject(this.cmyk ? "CMYK colors" : "RGB colors");
    this.addCreator("Barcode Forge 6.91");
    this.addProducer("Barcode Forge 6.91");
  }

  final CmykPdfGraphics createGraphics() {
    return new CmykPdfGraphics(this, writer.getDirectContent(), super.pageSize.getWidth(), super.pageSize.getHeight());
  }

  public final void close() {
    // Viewers are asked not to scale, so labels print at their true size.
    writer.addViewerPreference(PdfName.PRINTSCALING, PdfName.NONE);  // PDF1.6
    // Opens the first page at its top-left corner at zoom 1.
    PdfDestination dest = new PdfDestination(PdfDestination.XYZ, 0, super.pageSize.getHeight(), 1);
    writer.setOpenAction(PdfAction.gotoLocalPage(1, dest, writer));
    // Without labels no page was drawn; the sheet is kept as one blank page, so page 1 exists.
    writer.setPageEmpty(false);
    // The document is closed before the writer.
    super.close();
    writer.close();
  }
}
