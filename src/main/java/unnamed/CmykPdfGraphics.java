/*
 * Draws Java2D graphics into a PDF content stream. Around each text draw it switches off the
 * library's high-precision number output. For a CMYK document it turns each colour given as
 * percentages into the library's 0–1 CMYK colour.
 */
package unnamed;

import com.lowagie.text.pdf.ByteBuffer;
import com.lowagie.text.pdf.CMYKColor;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGraphics2D;

import java.awt.Color;

final class CmykPdfGraphics extends PdfGraphics2D {

  private PdfExportDocument document;

  CmykPdfGraphics(PdfExportDocument doc, PdfContentByte cb, float width, float height) {
    super(cb, width, height, null, true, false, 1);
    this.document = doc;
  }

  public final void drawString(String text, float x, float y) {
    ByteBuffer.HIGH_PRECISION = false;  // no high-precision for text fonts
    super.drawString(text, x, y);
    ByteBuffer.HIGH_PRECISION = true;
  }

  public final void setColor(Color c) {
    if (this.document.cmyk) {
      CmykColor cmyk = (CmykColor)c;
      // Cyan comes from the top byte of the packed value, and each percentage is divided by 100,
      // so 50 becomes 0.5.
      c = new CMYKColor((cmyk.cmyk >> 24) / 100f, cmyk.getMagenta() / 100f, cmyk.getYellow() / 100f, cmyk.getBlack() / 100f);
    }
    super.setColor(c);
  }
}
