package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Prints pattern of differently-substituted labels with the specified layout at the given printer.
 */
public final class LabelPagePrinter implements Printable {

  /**
   * Prints labels into the cells of layout.spec, continuing across pages until every record and
   * copy is placed.
   */
  private LabelSection layout;
  private Point2D.Double offset;  // printer calibration offset
  private PrintContext paper;
  private Point startCell;
  private int fillOrder;
  private int totalLabels, labelsPerPage, startIndex, copies;  // number of labels is the number of data records multiplied by the copy count
  private LayoutFiller substituter;
  private ArrayList records;

  LabelPagePrinter(LabelSection layout, Point2D.Double offsetMm, PrintContext paper, Point startCell, int fillOrder, ArrayList records, int copies, String[] placeholders) {
    this.layout = layout;
    this.offset = offsetMm;
    this.paper = layout.orientation == 1 ? paper : paper.transpose();  // transposed unless the layout is portrait
    this.startCell = startCell;
    this.fillOrder = fillOrder;
    this.records = records;
    this.copies = copies;
    this.substituter = placeholders != null ? new LayoutFiller(layout, placeholders) : null;
    // Example: 3 records with 2 copies give 6 labels; without records, copies labels of the
    // unsubstituted layout.
    this.totalLabels = this.records != null ? this.records.size() * this.copies : this.copies;
    LabelSpec spec = layout.spec;  // for shorter alias
    this.labelsPerPage = spec.count();
    // One-based position of the start cell in fill order. Example: by row, 3 columns, start cell
    // x=2, y=3 gives 3*2+2 = 8.
    this.startIndex = this.fillOrder == 1 ? (spec.columns * (this.startCell.y - 1) + this.startCell.x) : (spec.rows * (this.startCell.x - 1) + this.startCell.y);
  }

  LabelPagePrinter(LabelSection layout, Point2D.Double offsetMm, PrintContext paper, Point startCell, int fillOrder, int copies) {
    this(layout, offsetMm, paper, startCell, fillOrder, null, copies, null);
  }

  public final int print(Graphics g, PageFormat pageFormat, int pageIndex) {
    // The first page holds labelsPerPage - startIndex + 1 labels. Example: 24 per page and
    // startIndex 8 give 17 labels, so page 1 starts at label 17.
    int labelIndex = pageIndex == 0 ? 0 : (labelsPerPage * pageIndex - startIndex + 1);
    if (labelIndex >= totalLabels) {
      return NO_SUCH_PAGE;
    } else if (g != null) {
      LabelSpec spec = layout.spec;  // shorter alias
      Graphics2D g2 = (Graphics2D)g;
      // Restored after each label so scale, translation and rotation never accumulate across
      // cells.
      AffineTransform defaultTransform = g2.getTransform();  // for left top corner of the page
      g2.setRenderingHints(hints);

      int firstCol, firstRow;
      if (pageIndex == 0) {  // if the first page is being printed then it should be shifted
        firstCol = startCell.x - 1;
        firstRow = startCell.y - 1;
      } else {  // pages other than the first should have default left top corner
        firstCol = firstRow = 0;
      }
      for (int col = firstCol, row = firstRow; col < spec.columns && row < spec.rows; ) {
        // Reapplied per label because the transform is reset; coordinates below are in
        // millimeters.
        g2.scale(2.834645669291339, 2.834645669291339);  // points per millimeter
        // Cell origin is margin plus calibration offset plus col or row times label size and gap.
        g2.translate(spec.marginLeft + offset.x + (spec.width + spec.horizontalGap()) * col, spec.marginTop + offset.y + (spec.height + spec.verticalGap()) * row);
        g2.setClip(new RoundRectangle2D.Double(0, 0, spec.width, spec.height, 2 * spec.cornerRadius, 2 * spec.cornerRadius));  // arc diameter = 2 times arc radius
        if (layout.orientation == 2) {
          // With the shift below, the rotated content starts at the cell's bottom edge and stays
          // within the label height.
          g2.rotate(-Math.PI / 2);
          g2.translate(-spec.height, 0);
        }
        if (records != null) {  // placeholder substitution
          // Each record is used for copies consecutive labels; with copies 2, labels 0 and 1 come
          // from record 0.
          DataRow currentRecord = (DataRow)records.get(labelIndex / copies);
          LabelSection substitutedContents = substituter.fill(currentRecord);
          substitutedContents.paint(g2, paper);
        } else {  // no placeholder substitution
          layout.paint(g2, paper);
        }
        g2.setTransform(defaultTransform);

        if (fillOrder == 1) {  // by row
          col++;  // the same row
          if (col == spec.columns) {  // end of the row has been reached
            col = 0;
            row++;
          }
        } else {  // by column
          row++;  // the same column
          if (row == spec.rows) {  // end of the column has been reached
            row = 0;
            col++;
          }
        }
        labelIndex++;
        // Stops mid-page after the last label; otherwise the loop ends when the last cell is
        // passed.
        if (labelIndex == totalLabels) {
          break;
        }
      }
      return PAGE_EXISTS;
    } else {  // no graphics: only report that the page exists
      // No drawing is done without graphics; the page is still reported.
      return java.awt.print.Printable.PAGE_EXISTS;
    }
  }

  private static final Map<RenderingHints.Key, Object> hints = Map.of(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON, RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON, RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
}
