/*
 * Builds a label collection from SAX parse events. The m element names the collection and sets the
 * divisor applied to every later length. Each f element becomes one LabelSpec appended to the
 * target's list. An m element has to come before the f elements, because they divide by the scale
 * it sets.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class LayoutXmlHandler extends DefaultHandler {

  private ListItem layout;
  private double scale;

  LayoutXmlHandler(ListItem layoutListItem) {
    super();
    this.layout = layoutListItem;
  }

  public final void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
    if ("m".equals(qName)) {
      this.layout.name = attributes.getValue("n");
      String f = attributes.getValue("f");
      // Lengths are divided by f; with f=1000 a width of w=63500 reads as 63.5. Without f the
      // divisor is 100.
      this.scale = (f != null ? Double.parseDouble(f) : 100);
    } else if ("f".equals(qName)) {
      String labelName = attributes.getValue("n");
      double labelWidth = Double.parseDouble(attributes.getValue("w")) / scale;
      double labelHeight = Double.parseDouble(attributes.getValue("h")) / scale;
      String col = attributes.getValue("c");  // columns and rows default to 1
      int labelColumns = col != null ? Integer.parseInt(col) : 1;
      String ro = attributes.getValue("r");
      int labelRows = ro != null ? Integer.parseInt(ro) : 1;
      String pw = attributes.getValue("pw");
      // A missing pw or ph gives 210 or 297, and these defaults are not divided by the scale.
      double sheetWidth = pw != null ? Double.parseDouble(pw) / scale : 210;
      String ph = attributes.getValue("ph");
      double sheetHeight = ph != null ? Double.parseDouble(ph) / scale : 297;
      String ml = attributes.getValue("ml");
      double leftMargin = ml != null ? Double.parseDouble(ml) / scale : 0;
      String mr = attributes.getValue("mr");
      // A missing right margin copies the left one, and a missing bottom margin copies the top
      // one, so a symmetric sheet needs only ml and mt.
      double rightMargin = mr != null ? Double.parseDouble(mr) / scale : leftMargin;
      String mt = attributes.getValue("mt");
      double topMargin = mt != null ? Double.parseDouble(mt) / scale : 0;
      String mb = attributes.getValue("mb");
      double bottomMargin = mb != null ? Double.parseDouble(mb) / scale : topMargin;
      String cr = attributes.getValue("cr");
      double cornerRadius = cr != null ? Double.parseDouble(cr) / scale : 0;
      // The collection's name is stored as each label's standard.
      this.layout.labels.add(new LabelSpec(this.layout.name, labelName, labelWidth, labelHeight, cornerRadius, labelColumns, labelRows, sheetWidth, sheetHeight, leftMargin, rightMargin, topMargin, bottomMargin));
    }
  }
}
