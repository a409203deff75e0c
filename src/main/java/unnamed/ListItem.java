/*
 * Loads and saves a named collection of label sheets in a small XML format of m and f elements.
 * read parses with a factory that has external entity and DTD loading turned off. It replaces this
 * object's name and list only after parsing succeeds. write emits the same elements, with every
 * length as a whole number of thousandths so that the reader's divisor brings it back.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ListItem implements EncodingConstants {

  // is a bridge between persistent file storage and runtime representation
  String name;
  /**
   * Holds LabelSpec objects; read replaces the whole Vector instead of filling this one.
   */
  Vector labels = new Vector();

  private static SAXParserFactory parserFactory = createParserFactory();

  // external entities and DTDs are not loaded from layout files
  private static SAXParserFactory createParserFactory() {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (Exception e) {
      // feature not supported by this parser
    }
    return factory;
  }

  public String toString() {
    return this.name;
  }

  final void read(InputStream in) throws IOException {
    // Parsing fills a new instance, so a failed parse leaves this object's name and labels as they
    // were.
    ListItem newLayout = new ListItem();
    LayoutXmlHandler handler = new LayoutXmlHandler(newLayout);
    try {
      SAXParser parser = parserFactory.newSAXParser();
      parser.parse(in, handler);
    } catch (Exception e) {
      // Any parser or handler failure, such as a malformed number, comes out as a plain
      // IOException without its cause.
      throw new IOException();
    }
    this.name = newLayout.name;
    this.labels = newLayout.labels;
  }

  final void write(OutputStream out) throws IOException {
    Writer wrt = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    String nl = System.getProperty("line.separator");
    String n = RecordFormatter.escape(this.name);
    StringBuilder line = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(nl);
    line.append(nl + "  <!-- Barcode Forge: " + n + " -->" + nl + nl);  // comments should be applied *after* declaration
    // f=1000 makes the reader divide every length by 1000, which undoes the scaling below.
    line.append("<m n=\"").append(n).append("\" f=\"1000\">").append(nl);
    for (int i = 0, nRecords = this.labels.size(); i < nRecords; i++) {
      LabelSpec rec = (LabelSpec)this.labels.get(i);
      line.append("  <f n=\"").append(RecordFormatter.escape(rec.name));
      // Lengths are rounded to whole thousandths, so 63.5 is written as 63500 and any detail finer
      // than 0.001 is lost.
      line.append("\" w=\"").append(Math.round(1000 * rec.width));
      line.append("\" h=\"").append(Math.round(1000 * rec.height));
      line.append("\" cr=\"").append(Math.round(1000 * rec.cornerRadius));
      line.append("\" c=\"").append(rec.columns);
      line.append("\" r=\"").append(rec.rows);
      line.append("\" pw=\"").append(Math.round(1000 * rec.pageWidth));
      line.append("\" ph=\"").append(Math.round(1000 * rec.pageHeight));
      line.append("\" mt=\"").append(Math.round(1000 * rec.marginTop));
      line.append("\" mb=\"").append(Math.round(1000 * rec.marginBottom));
      line.append("\" ml=\"").append(Math.round(1000 * rec.marginLeft));
      line.append("\" mr=\"").append(Math.round(1000 * rec.marginRight));
      line.append("\"/>").append(nl);
      // Each f element is written as soon as it is built, and the builder is then emptied for the
      // next one.
      wrt.write(line.toString());
      line.setLength(0);
    }
    line.append("</m>").append(nl);
    wrt.write(line.toString());
    // Only flushes, leaving the stream open, so the caller still owns and must close it.
    wrt.flush();
  }
}
