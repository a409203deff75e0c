package unnamed;

import java.awt.geom.Point2D;

import javax.print.PrintService;

/**
 * Keeps essential information about a printer and selected print media.
 */
final class PrinterInfo implements Cloneable {

  PrintService service;
  int mediaCode, mediaSubtype;
  double offsetX, offsetY;
  double widthMicrons, heightMicrons;

  PrinterInfo(PrintService printService) {
    this.service = printService;
  }

  public final String toString() {
    return this.service.getName();
  }

  /**
   * Shallow copy: the clone shares the same PrintService.
   */
  final public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;  // cannot happen
    }
  }

  /**
   * Copies media settings and offsets but keeps this entry's own service.
   */
  final void copyFrom(PrinterInfo template) {
    this.mediaCode = template.mediaCode;
    this.mediaSubtype = template.mediaSubtype;
    this.offsetX = template.offsetX;
    this.offsetY = template.offsetY;
    this.widthMicrons = template.widthMicrons;
    this.heightMicrons = template.heightMicrons;
    return;
  }

  final PrintContext toSheet() {
    // Example: 210000 microns become 210 millimeters.
    return new PrintContext(this.mediaCode, this.mediaSubtype, this.widthMicrons * 0.001, this.heightMicrons * 0.001);  // microns to millimeters
  }

  final Point2D.Double getOffset() {
    // A new point on every call, so callers may change it freely.
    return new Point2D.Double(this.offsetX, this.offsetY);
  }
}
