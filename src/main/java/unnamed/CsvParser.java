/*
 * Splits one line of delimited text into fields, with the separator, quote character and trimming
 * set per instance; the no-argument form uses ';' and '"' without trimming. split uses the
 * quote-aware scanner unless the quote is char 0, then copies the resulting list into an array.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;

public final class CsvParser {
    private char quote;
    private char separator;
    private boolean trimFields;

    public CsvParser(char separator, char quote, boolean trimFields) {
        this.separator = separator;
        this.quote = quote;
        this.trimFields = trimFields;
    }

    public CsvParser() {
        separator = ';';
        quote = '"';
    }

    public final String[] split(String line) {
        AbstractList<?> fields = (quote != (char) 0) ? parseQuoted(line)
                : parseUnquoted(line);
        final String[] rv = new String[fields.size()];
        for (int i = rv.length - 1; i >= 0; i--)
            rv[i] = fields.get(i).toString();
        return rv;
    }

    private ArrayList<String> parseQuoted(String line) {
        ArrayList<String> fields = new ArrayList<>();
        final int l = line.length();
        StringBuilder s = new StringBuilder();
        boolean inQuotes = false;

        // A quote opens a quoted run anywhere in a field; inside one, a doubled quote yields one
        // literal quote and a single quote ends the field at once, so a;"b;c";d gives a, b;c and
        // d.
        for (int i = 0, c; i < l; i++) {
            c = line.charAt(i);
            if (c == quote) {
                if (inQuotes) {
                    // A quote that is the last character of the line is dropped without closing
                    // anything; the final addField below still emits the collected text.
                    if (i < l - 1) {
                        if (line.charAt(i + 1) == quote) {
                            s.append((char) c);
                            i++;
                        }
                        else {
                            addField(s, fields);
                            s = new StringBuilder();
                            inQuotes = false;
                        }
                    }
                }
                else inQuotes = true;
            }
            else if (c == separator) {
                if (inQuotes) s.append((char) c);
                else if ((i == 0) || (line.charAt(i - 1) != quote)) {
                    addField(s, fields);
                    s = new StringBuilder();
                }
            }
            else s.append((char) c);
        }
        // The last field is always added, so an empty line gives one empty field and a trailing
        // separator gives a trailing empty field.
        addField(s, fields);
        return (fields);
    }

    private ArrayList<String> parseUnquoted(String line) {
        ArrayList<String> fields = new ArrayList<>();
        final int l = line.length();
        StringBuilder s = new StringBuilder();

        for (int i = 0, c; i < l; i++) {
            c = line.charAt(i);
            if (c == separator) {
                if ((i == 0) || (line.charAt(i - 1) != quote)) {
                    addField(s, fields);
                    s = new StringBuilder();
                }
            }
            else s.append((char) c);
        }
        addField(s, fields);
        return (fields);
    }

    private void addField(StringBuilder s, ArrayList<String> fields) {
        fields.add(
                (trimFields) ? s.toString().trim() : s.toString());
    }
}
