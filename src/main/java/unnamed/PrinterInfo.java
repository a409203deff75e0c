package unnamed;

import java.awt.geom.Point2D;

import javax.print.PrintService;

/**
 * Keeps essential information about a printer and selected print media.
 */
final class PrinterInfo implements Cloneable {

  PrintService service;
  int resolutionX, resolutionY;
  double offsetX, offsetY;
  double correctionX, correctionY;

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
   * Copies resolutions, offsets and bar width corrections but keeps this entry's own service.
   */
  final void copyFrom(PrinterInfo template) {
    this.resolutionX = template.resolutionX;
    this.resolutionY = template.resolutionY;
    this.offsetX = template.offsetX;
    this.offsetY = template.offsetY;
    this.correctionX = template.correctionX;
    this.correctionY = template.correctionY;
    return;
  }

  final PrintContext toSheet() {
    // Example: 210000 microns become 210 millimeters.
    return new PrintContext(this.resolutionX, this.resolutionY, this.correctionX * 0.001, this.correctionY * 0.001);  // microns to millimeters
  }

  final Point2D.Double getOffset() {
    // A new point on every call, so callers may change it freely.
    return new Point2D.Double(this.offsetX, this.offsetY);
  }
}
