/*
 * Turns Codabar-style content into a module string, with '1' for a bar and '0' for a space, and
 * gives the symbol's width in narrow units. setContent checks and stores the content and clears
 * bars. encode and getWidth both map each character, by its index in the alphabet string, to a
 * pattern in bitPatterns, and both read bits 6 down to 0 of that pattern.
 */
package unnamed;

public final class CodabarWriter extends RatioBarcode {
    private static final int[] bitPatterns = new int[]{};

    /**
     * Any BarcodeException from the first setContent call is dropped, so constructing the object
     * never fails because of it.
     */
    public CodabarWriter() {
        try {
            this.setContent("", false, false);
        } catch (BarcodeException ignored) {
        }

    }

    @Override
    final String encode() {
        int w = barRatio.x;
        int n = barRatio.y;
        String[] bars = new String[]{repeat('1', n), repeat('1', w)};
        String[] spaces = new String[]{repeat('0', n), repeat('0', w)};
        // Quiet zones are counted in narrow units, and each unit becomes n module characters.
        int leftQuietZone = this.getLeftQuietZone() * n;
        int rightQuietZone = this.getRightQuietZone() * n;
        int length = this.content.length();
        int capacity = 3 * w + 5 * n;
        capacity = length * capacity + leftQuietZone + rightQuietZone;
        StringBuilder text = new StringBuilder(capacity);
        text.append(repeat('0', leftQuietZone));

        for(int i = 0; i < length; ++i) {
            int c = bitPatterns["0123456789-$:/.+ABCD".indexOf(this.content.charAt(i))];

            int b;
            // The extra b-- inside the index makes b drop by two on each pass. b=6 reads bits 6
            // and 5, b=4 reads bits 4 and 3, and b=2 reads bits 2 and 1. So bars come from even
            // bits and spaces from odd bits, and a 1 bit picks the wide run.
            for(b = 6; b > 0; --b) {
                text.append(bars[c >> b-- & 1]);
                text.append(spaces[c >> b & 1]);
            }

            // Bit 0 gives the fourth bar. The narrow gap goes after every character except the
            // last.
            text.append(bars[c & 1]);
            if (i < length - 1) {
                text.append(spaces[0]);
            }
        }

        text.append(repeat('0', rightQuietZone));
        return text.toString();
    }

    @Override
    final double getWidth() {
        int w = barRatio.x;
        int n = barRatio.y;
        // one narrow gap between each pair of characters
        int width = this.content.length() - 1;
        int wideBars = 0;

        // Narrow elements count 1 and wide ones count w/n. For example, with w=5, n=2 and two
        // characters that each have three wide elements, width is 1 + 8 = 9 and the result is 9 +
        // 6*2.5 = 24, plus the quiet zones.
        for(int i = this.content.length() - 1; i >= 0; --i) {
            int c = bitPatterns["0123456789-$:/.+ABCD".indexOf(this.content.charAt(i))];

            for(int b = 6; b >= 0; --b) {
                if ((c >> b & 1) == 0) {
                    ++width;
                } else {
                    ++wideBars;
                }
            }
        }

        return width + (double)wideBars * w / n + this.getLeftQuietZone() + this.getRightQuietZone();
    }

    @Override
    public final void setContent(String content, boolean relaxCheck, boolean checksum) throws BarcodeException {
        checkInput(content);
        // Only the two end characters are uppercased. Without relaxCheck, each end must be A to D,
        // or throwInvalidInput is called.
        char c = Character.toUpperCase(content.charAt(0));
        if (isStartStop(c)) {
            content = c + content.substring(1);
        } else if (relaxCheck) {
            content = "" + content;
        } else {
            throwInvalidInput(content);
        }

        c = Character.toUpperCase(content.charAt(content.length() - 1));
        if (isStartStop(c)) {
            content = content.substring(0, content.length() - 1) + c;
        } else if (relaxCheck) {
            content = content + "";
        } else {
            throwInvalidInput(content);
        }

        // start/stop characters are not allowed between the first and last character
        String encodable = "0123456789-$:/.+ABCD".substring(0, 16);

        // The loop skips both ends, so under relaxCheck the end characters are not checked against
        // the alphabet here.
        for(int i = content.length() - 2; i > 0; --i) {
            if (encodable.indexOf(content.charAt(i)) < 0) {
                throwInvalidInput(content);
            }
        }

        this.content = content;
        this.bars = null;
    }

    private static boolean isStartStop(char ch) {
        return ch == 'A' || ch == 'B' || ch == 'C' || ch == 'D';
    }
}
