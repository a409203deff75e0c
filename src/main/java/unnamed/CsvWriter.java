/*
 * Builds one delimited line field by field in an internal buffer and quotes only the fields that
 * need it; clear starts a new line and toString returns what has been written so far.
 */
package unnamed;

public final class CsvWriter {
    private StringBuilder buffer;
    private char separator;
    private char quote;
    private boolean atFieldStart;

    public CsvWriter(char separator, char quote) {
        this.separator = separator;
        this.quote = quote;
        clear();
    }

    public final void clear() {
        buffer = new StringBuilder();
        atFieldStart = true;
    }

    public final void writeField(String field) {
        // A separator goes before every field except the first since clear, so null or empty
        // fields still keep their position.
        if (!atFieldStart)
            buffer.append(separator);
        atFieldStart = false;
        if ((field == null) || (field.length() == 0))
            return;
        boolean include = false;
        StringBuilder s = new StringBuilder(field.length());
        for (int i = 0, l = field.length(), c; i < l; i++) {
            c = field.charAt(i);
            // A separator, CR or LF inside a field forces quoting, and a quote is doubled and also
            // forces quoting, so a"b is written as "a""b".
            if (c == separator || c == '\r' || c == '\n') {
                include = true;
                s.append((char) c);
            }
            else if (c == quote) {
                include = true;
                s.append(quote);
                s.append(quote);
            }
            else s.append((char) c);
        }
        if (include) buffer.append(quote);
        buffer.append(s);
        if (include) buffer.append(quote);
    }

    public final void writeFields(String[] fields) {
        for (String s : fields) writeField(s);
    }

    @Override
    public final String toString() {
        return (buffer.toString());
    }
}
