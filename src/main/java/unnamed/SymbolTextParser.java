/*
 * Splits an input string into segments, each made of a prefix from the static table followed by
 * its data, and checks every segment before producing two renderings. The constructor does all the
 * work. It walks the input with a position index, matches the prefix (which may be wrapped in
 * parentheses and, for some entries, followed by one digit), and finds where the data ends from
 * the entry's length rule. It then validates the data and appends it to both builders. text
 * receives prefixes and data, with the escape character after each variable-length segment that is
 * not last. formattedText wraps each prefix in parentheses and uses no separators. Any violation
 * stops parsing with a BarcodeException that carries the position or the offending values.
 */
package unnamed;

public final class SymbolTextParser {
    /**
     * escapeChar marks a check digit to compute in the first three entries. It is separate from
     * the escape argument, which splits segments.
     */
    private static char escapeChar = '#';
    /**
     * Entries are tried in order and the first whose text matches at pos wins, so an entry must
     * come before any later entry whose text starts with its own. length > 0 fixes the data
     * length, -1 runs the data to the next escape, and -2 also stops at the next '('. checkDigits
     * > 0 requires one digit from 0 to that value after the text.
     */
    private static final SymbolSpec[] tokens = new SymbolSpec[]{new SymbolSpec("", 18, ""), new SymbolSpec("", 14, ""), new SymbolSpec("", 14, ""),
            new SymbolSpec("", -1, ""), new SymbolSpec("", 6, ""),
            new SymbolSpec("", 6, ""), new SymbolSpec("", 6, ""), new SymbolSpec("", 6, ""), new SymbolSpec("", 6, ""),
            new SymbolSpec("", 6, ""), new SymbolSpec("", 2, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -2, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -2, ""), new SymbolSpec("", -2, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""), new SymbolSpec("", 5, 6, ""),
            new SymbolSpec("", 5, 6, ""), new SymbolSpec("", -2, ""), new SymbolSpec("", 9, -2, ""),
            new SymbolSpec("", 9, -2, ""), new SymbolSpec("", 9, -2, ""),
            new SymbolSpec("", 9, -2, ""), new SymbolSpec("", 3, 4, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""), new SymbolSpec("", 17, ""),
            new SymbolSpec("", -1, ""), new SymbolSpec("", 13, ""),
            new SymbolSpec("", 13, ""), new SymbolSpec("", 13, ""), new SymbolSpec("", 13, ""),
            new SymbolSpec("", 13, ""), new SymbolSpec("", 13, ""), new SymbolSpec("", 13, ""),
            new SymbolSpec("", 13, ""), new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", 3, ""), new SymbolSpec("", -2, ""), new SymbolSpec("", 3, ""),
            new SymbolSpec("", -2, ""), new SymbolSpec("", 3, ""),
            new SymbolSpec("", -1, ""), new SymbolSpec("", 13, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", 10, ""), new SymbolSpec("", -2, ""),
            new SymbolSpec("", -1, ""), new SymbolSpec("", 6, ""),
            new SymbolSpec("", -2, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", 9, -1, ""),
            new SymbolSpec("", 4, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", 9, -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", 14, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""), new SymbolSpec("", 6, ""),
            new SymbolSpec("", -2, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -2, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -2, ""), new SymbolSpec("", -2, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", 18, ""), new SymbolSpec("", 18, ""), new SymbolSpec("", -2, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -2, ""),
            new SymbolSpec("", -1, ""), new SymbolSpec("", 4, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, ""),
            new SymbolSpec("", -1, "")};
    public String text;
    String formattedText;

    public SymbolTextParser(String input, char escape) throws BarcodeException {
        LinearBarcodeWriter.checkInput(input);
        int end = input.length();

        // Trailing escapes are cut off by lowering end, so a final variable-length segment ends
        // exactly at end whether or not such escapes were present. An input with nothing before
        // its trailing escapes is rejected.
        while (end > 0 && input.charAt(end - 1) == escape) {
            --end;
        }

        if (end == 0) {
            LinearBarcodeWriter.throwInvalidInput(input);
        }

        StringBuilder normalText = new StringBuilder(end);
        StringBuilder formattedText = new StringBuilder(end);
        int pos = 0;

        while(true) {
            // Each pass parses one segment. When pos sits on an escape, this loop exits and the
            // outer loop steps over it, so runs of escapes are skipped.
            while(input.charAt(pos) != escape) {
                SymbolSpec token = null;
                int nPos = 0;
                int i;
                if (input.charAt(pos) == '(') {
                    nPos = input.indexOf(')', pos + 1);
                    if (nPos < 0) {
                        throw new BarcodeException(pos + "");
                    }

                    // The ')' must lie 3 to 5 characters after '(', which leaves a prefix of two
                    // to four characters. With '(' at 0, a ')' at 3 passes and a ')' at 6 is
                    // rejected.
                    if (nPos < pos + 3 || nPos > pos + 5) {
                        throw new BarcodeException(pos + "");
                    }

                    ++pos;
                }

                SymbolSpec[] specs = tokens;
                int count = specs.length;

                for(i = 0; i < count; ++i) {
                    SymbolSpec t = specs[i];
                    String s;
                    if ((s = t.text).regionMatches(0, input, pos, s.length())) {
                        if (t.checkDigits > 0) {
                            int cd;
                            // cd is the next character minus '0', so non-digits fall outside
                            // 0..checkDigits. With checkDigits 5, '3' appends "3" to the prefix,
                            // '7' throws, and a prefix at the end of the input gives -1 and
                            // throws.
                            if (pos + s.length() < end) {
                                cd = input.charAt(pos + s.length()) - '0';
                            } else {
                                cd = -1;
                            }

                            if (cd >= 0 && cd <= t.checkDigits) {
                                s = s + cd;
                            } else {
                                throw new BarcodeException(s + "" + pos + "" + t.checkDigits);
                            }
                        }

                        normalText.append(s);
                        formattedText.append('(').append(s).append(')');
                        token = t;
                        pos += s.length();
                        break;
                    }
                }

                if (token == null) {
                    throw new BarcodeException(pos + "");
                }

                // nPos is positive only when the prefix was opened by '(', and in that case one
                // extra character after the prefix is stepped over.
                if (nPos > 0) {
                    ++pos;
                }

                if (token.length > 0) {
                    // A fixed-length segment ends at pos + length, capped at end, so a short tail
                    // is caught by the length check below rather than by substring.
                    i = Math.min(pos + token.length, end);
                } else {
                    i = input.indexOf(escape, pos);
                    // nPos is reused here to find the next '('. When both an escape and a '('
                    // follow, the nearer one ends the data.
                    if (token.length == -2 && (nPos = input.indexOf('(', pos)) > 0) {
                        i = i > 0 ? Math.min(i, nPos) : nPos;
                    }

                    if (i < 0) {
                        i = end;
                    }
                }

                String data = input.substring(pos, i);
                // Fixed-length data must fill its length exactly, which also ensures that the
                // charAt below reads the last character.
                if (token.length > 0 && token.length != data.length()) {
                    throw new BarcodeException(token.text + "" + token.length + "" + data.length());
                }

                // For the first three entries, data ending in escapeChar is shortened by one,
                // validated and completed with the digit from computeCheckDigit. Otherwise the
                // full data must pass checkCheckDigit.
                if (token == tokens[0] || token == tokens[1] || token == tokens[2]) {
                    // a trailing escape character asks for the check digit to be computed
                    if (data.charAt(token.length - 1) == escapeChar) {
                        data = data.substring(0, token.length - 1);
                        validateSegment(data, token);
                        data = data + LinearBarcodeWriter.computeCheckDigit(data);
                    } else {
                        validateSegment(data, token);
                        LinearBarcodeWriter.checkCheckDigit(data);
                    }
                } else if (!token.pattern.matcher(data).matches()) {
                    throw new BarcodeException(token.text + "" + data);
                }

                normalText.append(data);
                formattedText.append(data);
                // Reaching end finishes parsing and sets both strings. This is the only way the
                // constructor returns normally.
                if (i == end) {
                    this.text = normalText.toString();
                    this.formattedText = formattedText.toString();
                    return;
                }

                pos = i;
                // A variable-length segment keeps its boundary in text by an escape. Fixed-length
                // segments need none because their length marks it, and formattedText never gets
                // one.
                if (token.length < 0) {
                    normalText.append(escape);
                }
            }

            ++pos;
        }
    }

    /**
     * Rejects data that LinearBarcodeWriter.isValidContent refuses, naming the prefix, length,
     * escapeChar and the data in the message.
     */
    private static void validateSegment(String s, SymbolSpec token) throws BarcodeException {
        if (!LinearBarcodeWriter.isValidContent(s)) {
            throw new BarcodeException(token.text + "" + token.length + "" + escapeChar + "" + s);
        }
    }
}
