/*
 * Holds one label sheet in millimetres: the label size and corner radius, a grid of columns and
 * rows, the page size and four margins. The gaps between labels are computed from these values on
 * each call instead of being stored. readFrom fills the fields from a binary stream whose layout
 * depends on the format version, and equals compares every field.
 */
package unnamed;

import java.io.IOException;

/**
 * Stores parameters of a particular label collection.
 */
public final class LabelSpec {

  String standard, name;
  double width, height, cornerRadius;
  int columns, rows;
  // gaps are calculated from page size, margins and label size
  double pageWidth, pageHeight;  // page is understood as a single sheet of paper
  double marginLeft, marginRight, marginTop, marginBottom;

  LabelSpec(String standardName, String labelName, double labelWidth, double labelHeight, double cornerRadius, int cols, int rows, double pageWidth, double pageHeight, double left, double right, double top, double bottom) {
    this.standard = standardName;
    this.name = labelName;
    this.width = labelWidth;
    this.height = labelHeight;
    this.cornerRadius = cornerRadius;
    this.columns = cols;
    this.rows = rows;
    this.pageWidth = pageWidth;
    this.pageHeight = pageHeight;
    this.marginLeft = left;
    this.marginRight = right;
    this.marginTop = top;
    this.marginBottom = bottom;
  }

  LabelSpec() {
    // Defaults to a single label that covers a whole 210 by 297 sheet, with no margins, corner
    // rounding or gaps.
    this("DIN", "A4", 210, 297, 0, 1, 1, 210, 297, 0, 0, 0, 0);
  }

  final double horizontalGap() {
    if (this.columns > 1) {
      // The width left after the margins and all labels is shared among the columns−1 gaps; e.g.
      // page 210, margins 5 and 5, three labels 63 wide: (210−10−189)/2 = 5.5.
      return (this.pageWidth - this.marginLeft - this.marginRight - this.width * this.columns) / (this.columns - 1);
    } else {
      return 0;  // when there is one column then no horizontal gap is employed
    }
  }

  final double verticalGap() {
    if (this.rows > 1) {
      // Same sharing as horizontalGap but down the page; e.g. page 297, margins 10 and 10, four
      // labels 67 high: (297−20−268)/3 = 3.
      return (this.pageHeight - this.marginTop - this.marginBottom - this.height * this.rows) / (this.rows - 1);
    } else {
      return 0;  // when there is one row then no vertical gap is employed
    }
  }

  final int count() {
    return this.columns * this.rows;
  }

  public final String toString() {
    return this.name;
  }

  public final boolean equals(Object rhs) {
    if (rhs instanceof LabelSpec) {
      LabelSpec another = (LabelSpec)rhs;
      // Lengths are compared with exact double equality, so values that differ only by rounding
      // make two sheets unequal.
      if (this.standard.equals(another.standard) && this.name.equals(another.name) && this.width == another.width && this.height == another.height && this.cornerRadius == another.cornerRadius && this.columns == another.columns && this.rows == another.rows && this.pageWidth == another.pageWidth && this.pageHeight == another.pageHeight && this.marginLeft == another.marginLeft && this.marginRight == another.marginRight && this.marginTop == another.marginTop && this.marginBottom == another.marginBottom)
        return true;
      else
        return false;
    } else {
      return false;
    }
  }

  /**
   * Every value is read into a local first and the fields are assigned only at the end, so an
   * IOException partway through leaves this object unchanged. The field order must match the
   * stream exactly.
   */
  final void readFrom(CompactDataInput cdi, float ver) throws IOException {
    // Streams older than 4.4 carry no standard or name, so both become empty; streams older than
    // 4.1 carry no corner radius, so it becomes 0.
    String standard = ver >= 4.4f ? cdi.readString() : "";
    String name = ver >= 4.4f ? cdi.readString() : "";
    double width = cdi.readDouble();
    double height = cdi.readDouble();
    double cornerRadius = ver >= 4.1f ? cdi.readDouble() : 0;
    int columns = cdi.readCount();
    int rows = cdi.readCount();
    double pageWidth = cdi.readDouble();
    double pageHeight = cdi.readDouble();
    double marginLeft = cdi.readDouble();
    double marginRight = cdi.readDouble();
    double marginTop = cdi.readDouble();
    double marginBottom = cdi.readDouble();
    this.standard = standard;
    this.name = name;
    this.width = width;
    this.height = height;
    this.cornerRadius = cornerRadius;
    this.columns = columns;
    this.rows = rows;
    this.pageWidth = pageWidth;
    this.pageHeight = pageHeight;
    this.marginLeft = marginLeft;
    this.marginRight = marginRight;
    this.marginTop = marginTop;
    this.marginBottom = marginBottom;
  }
}
