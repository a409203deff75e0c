/*
 * Makes a filled-in copy of a label layout for one data record. Barcode, image and text items get
 * their named placeholder tokens replaced by the record's values, and text items also get date and
 * time tokens replaced with the current moment. The names are wrapped into tokens once in the
 * constructor and matched by position to the record's values.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Substitutes placeholders and date/time tokens in a copy of a layout.
 */
public final class LayoutFiller implements EncodingConstants {

  private LabelSection document;
  private String[] placeholders;

  LayoutFiller(LabelSection document, String[] placeholders) {
    this.document = document;
    this.placeholders = wrapTokens(placeholders);
  }

  /** Accepts plain-text names and returns them wrapped into placeholder tokens. */
  static String[] wrapTokens(String[] plainNames) {
    String[] placeholders = new String [plainNames.length];
    for (int i = placeholders.length - 1; i >= 0; i--) {
      // A name such as Price becomes the token [~Price~].
      placeholders[i] = "[~" + plainNames[i] + "~]";
    }
    return placeholders;
  }

  /** For a given layout performs substitution of the system tokens (date and time) only. */
  static LabelSection fillLayout(LabelSection layout) {
    // An empty name list makes replaceTokens change nothing, so only control-character names, FNC
    // markers and date/time tokens are substituted.
    return new LayoutFiller(layout, new String[0]).fill(new DataRow());
  }

  final LabelSection fill(DataRow placeholderValues) {
    // Items are taken from the clone's list and written back to it, and that clone is what the
    // method returns.
    LabelSection copy = (LabelSection)document.clone();
    Date now = new Date();  // should be equal for all text parts
    Iterator iterator = copy.items.iterator();
    while (iterator.hasNext()) {
      Drawable part = (Drawable)iterator.next();
      // Parts of any item type other than 1, 3, 6 and 7 are
      // returned unchanged.
      int partType = part.getItemType();
      if (partType == 1) {  // barcode: data and parameters
        String data = (String)part.getProperty(201);
        // Replaces each control-character name with the character whose code is its index; e.g.
        // the name at index 13 becomes character 13. This runs before record values are inserted,
        // so those values are not scanned for these names.
        for (int i = controlCharNames.length - 1; i >= 0; i--) {
          data = data.replace(controlCharNames[i], "" + (char)i);
        }
        data = data.replace(fncMarkers[0], "\ufff1")
                   .replace(fncMarkers[1], "\ufff2")
                   .replace(fncMarkers[2], "\ufff3")
                   .replace(fncMarkers[3], "\ufff4");
        data = replaceTokens(data, placeholderValues);
        part.setProperty(201, data);
        String parameters = (String)part.getProperty(211);
        parameters = replaceTokens(parameters, placeholderValues);
        part.setProperty(211, parameters);
        part.reset();
      } else if (partType == 3) {  // image file path
        String filePath = (String)part.getProperty(302);
        filePath = replaceTokens(filePath, placeholderValues);
        part.setProperty(302, filePath);
        part.reset();
      } else if (partType == 6 || partType == 7) {  // text data
        String data = (String)part.getProperty(100);
        if (partType == 7) {
          BarcodeFormat target = (BarcodeFormat)part.getProperty(600);
          // GS1 QR and Data Matrix symbols only get the first FNC marker turned into the group
          // separator 0x1D, and control-character names stay as written.
          if (target == BarcodeFormat.GS1_QRCODE || target == BarcodeFormat.GS1_DATAMATRIX) {
            data = data.replace(fncMarkers[0], "\u001D");  // group separator for GS1 symbols
          } else {
            for (int i = controlCharNames.length - 1; i >= 0; i--) {
              data = data.replace(controlCharNames[i], "" + (char)i);
            }
          }
        }
        // The date token names sit one style above what they produce: [-DateShort-] uses MEDIUM,
        // [-DateMedium-] LONG and [-DateLong-] FULL, while the time tokens match their styles.
        data = data.replace("[-DateShort-]", mediumDate.format(now))
                   .replace("[-DateMedium-]", longDate.format(now))
                   .replace("[-DateLong-]", fullDate.format(now))
                   .replace("[-TimeShort-]", shortTime.format(now))
                   .replace("[-TimeMedium-]", mediumTime.format(now))
                   .replace("[-TimeLong-]", longTime.format(now))
                   .replace("[-YearYYYY-]", yearFormat.format(now))
                   .replace("[-MonthMM-]", monthFormat.format(now))
                   .replace("[-DayDD-]", dayFormat.format(now))
                   .replace("[-WeekWW-]", weekFormat.format(now));
        // Placeholders are replaced after the date tokens, so a record value that contains a date
        // token is kept as literal text.
        data = replaceTokens(data, placeholderValues);
        part.setProperty(100, data);
        part.reset();
      }
    }
    return copy;
  }

  private String replaceTokens(String data, DataRow placeholderValues) {
    if (data == null) {
      return null;
    } else {
      for (int i = placeholders.length - 1; i >= 0; i--) {  // missing values are replaced with an empty string
        // Placeholder i is paired with the row's value at index i, so the row's values must follow
        // the order of the names given to the constructor.
        String placeholderValue = placeholderValues.get(i);
        data = data.replace(placeholders[i], placeholderValue != null ? placeholderValue : "");
      }
      return data;
    }
  }

  /**
   * These formatters take the default locale when the class loads, and all instances share them.
   */
  private static final DateFormat mediumDate = DateFormat.getDateInstance(DateFormat.MEDIUM);
  private static final DateFormat longDate = DateFormat.getDateInstance(DateFormat.LONG);
  private static final DateFormat fullDate = DateFormat.getDateInstance(DateFormat.FULL);
  private static final DateFormat shortTime = DateFormat.getTimeInstance(DateFormat.SHORT);
  private static final DateFormat mediumTime = DateFormat.getTimeInstance(DateFormat.MEDIUM);
  private static final DateFormat longTime = DateFormat.getTimeInstance(DateFormat.LONG);
  private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
  private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
  private static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
  private static final SimpleDateFormat weekFormat = new SimpleDateFormat("ww");
}
