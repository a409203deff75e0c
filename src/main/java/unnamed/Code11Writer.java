/*
 * Encodes digits and '-' with two appended check characters into a string of '1' bars and '0'
 * spaces, framed by a guard, and gives the width in narrow units. setContent validates the
 * content, computes checkSuffix and refreshes encodedText. encode and getWidth both work on
 * content plus checkSuffix. checksumEnabled only decides whether the displayed encodedText shows
 * the suffix.
 */
package unnamed;

public final class Code11Writer extends RatioBarcode {
    private static final int[] bitPatterns = new int[]{};
    private String checkSuffix;
    private boolean checksumEnabled;

    public Code11Writer() {
        try {
            this.setContent("", false, false);
        } catch (BarcodeException ignored) {
        }

    }

    @Override
    public final boolean canDisableChecksum() {
        return false;
    }

    @Override
    public final boolean hasChecksum() {
        return true;
    }

    @Override
    public final void setChecksumEnabled(boolean enable) {
        this.checksumEnabled = enable;
        this.updateDisplayText();
    }

    @Override
    final String encode() {
        // The check characters are encoded whenever checkSuffix is set, whatever checksumEnabled
        // says.
        String text = this.content;
        if (this.checkSuffix != null) {
            text = text + this.checkSuffix;
        }

        int length = text.length();
        int w = barRatio.x;
        int n = barRatio.y;
        String[] bars = new String[]{repeat('1', n), repeat('1', w)};
        String[] spaces = new String[]{repeat('0', n), repeat('0', w)};
        // The same five-element guard opens and closes the symbol. The narrow space after the
        // opening guard, plus the gap after each character, make up the length + 1 gaps that
        // getWidth counts.
        String guard = bars[0] + spaces[0] + bars[1] + spaces[1] + bars[0];
        int leftQuietZone = this.getLeftQuietZone() * n;
        int rightQuietZone = this.getRightQuietZone() * n;
        // Capacity covers two guards at 2w+3n each, 2w+4n per character (five elements plus the
        // gap, two of them wide), and one n for the first gap.
        int capacity = (w << 2) + 6 * n + length * ((w << 1) + (n << 2)) + n + leftQuietZone + rightQuietZone;
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(repeat('0', leftQuietZone));
        builder.append(guard);
        builder.append(spaces[0]);

        for(int i = 0; i < length; ++i) {
            int c = bitPatterns["0123456789-".indexOf(text.charAt(i))];
            builder.append(bars[c >> 4 & 1]);
            builder.append(spaces[c >> 3 & 1]);
            builder.append(bars[c >> 2 & 1]);
            builder.append(spaces[c >> 1 & 1]);
            builder.append(bars[c & 1]);
            builder.append(spaces[0]);
        }

        builder.append(guard);
        builder.append(repeat('0', rightQuietZone));
        return builder.toString();
    }

    @Override
    final double getWidth() {
        String text = this.content;
        if (this.checkSuffix != null) {
            text = text + this.checkSuffix;
        }

        // The narrow count starts at three per guard plus length + 1 gaps, and wideBars starts at
        // the two wide elements of each guard. For example, one content character plus two check
        // characters gives width 10 before the characters' own elements are added.
        int width = 3 + (text.length() + 1) + 3;
        int wideBars = 4;

        for(int i = text.length() - 1; i >= 0; --i) {
            int c = bitPatterns["0123456789-".indexOf(text.charAt(i))];

            for(int b = 4; b >= 0; --b) {
                if ((c >> b & 1) == 0) {
                    ++width;
                } else {
                    ++wideBars;
                }
            }
        }

        return width + (double)wideBars * this.barRatio.x / this.barRatio.y + this.getLeftQuietZone() + this.getRightQuietZone();
    }

    @Override
    public final void setContent(String content, boolean relaxCheck, boolean checksum) throws BarcodeException {
        checkInput(content);

        for(int i = content.length() - 1; i >= 0; --i) {
            if ("0123456789-".indexOf(content.charAt(i)) < 0) {
                throwInvalidInput(content);
            }
        }

        this.content = content;
        String checkChars;
        // canDisableChecksum returns false, so this branch is taken on every call here.
        if (checksum || !canDisableChecksum()) {
            // two check characters, weights cycling up to 10 and 9
            String text = this.content;
            int cs = 0;
            int p = 0;
            int i;

            for(i = text.length() - 1; i >= 0; --i) {
                ++p;
                cs += p * "0123456789-".indexOf(text.charAt(i));
                if (p == 10) {
                    p = 0;
                }
            }

            // Example for content "12": C = (2*1 + 1*2) % 11 = 4, giving '4'. K starts from 4,
            // which is C at weight 1, then 2*2 + 1*3 adds 7, and 11 % 11 = 0, so checkChars is
            // "40". A remainder of 10 maps to '-'.
            char checkC = "0123456789-".charAt(cs % 11);
            cs = "0123456789-".indexOf(checkC);
            p = 1;

            for(i = text.length() - 1; i >= 0; --i) {
                ++p;
                cs += p * "0123456789-".indexOf(text.charAt(i));
                if (p == 9) {
                    p = 0;
                }
            }

            checkChars = "" + checkC + "0123456789-".charAt(cs % 11);
        } else {
            checkChars = null;
        }

        // checkSuffix has to be assigned before updateDisplayText reads it.
        this.checkSuffix = checkChars;
        this.updateDisplayText();
        this.bars = null;
    }

    /**
     * Builds encodedText from content and adds the check characters only when checksumEnabled is
     * set. That flag starts false as a field default.
     */
    private void updateDisplayText() {
        this.encodedText = this.content;
        if (this.checkSuffix != null && this.checksumEnabled) {
            this.encodedText += this.checkSuffix;
        }

    }
}
