/*
 * Turns label content into a bar pattern through ZXing and keeps the text printed under the bars.
 * setContent validates the content, stores the module pattern and the display text, and clears
 * bars. encode then writes the pattern as a string of 0s and 1s between quiet zones, so it needs a
 * successful setContent first. PZN types go through Code 39 with a computed check digit, and every
 * other type goes through Code 128.
 */
package unnamed;

import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;

/**
 * Code 128 (automatic, A, B), GS1-128 and PZN/PZN8 (Code 39 with the PZN check digit), encoded
 * by ZXing.
 */
final class ZxingLinearWriter extends LinearBarcodeWriter {
    private final BarcodeType type;
    private boolean[] pattern;

    ZxingLinearWriter(BarcodeType type) {
        this.type = type;
    }

    /** FNC1 to FNC4 come as \ufff1 to \ufff4 (see LayoutFiller). A PZN gets its check digit if left out. */
    @Override
    public void setContent(String content, boolean relaxCheck, boolean checksum) throws BarcodeException {
        checkInput(content);
        String text = content;
        try {
            if (type == BarcodeType.PZN || type == BarcodeType.PZN8) {
                int length = type == BarcodeType.PZN ? 6 : 7;
                checkDigits(content);
                // The substring is capped at the content length, so content shorter than 6 or 7
                // digits doesn't throw here.
                char check = pznCheckDigit(content.substring(0, Math.min(length, content.length())));
                if (content.length() == length) {
                    // Example: PZN 123456 sums 2·1+3·2+4·3+5·4+6·5+7·6 = 112, and 112 mod 11 = 2,
                    // so the content becomes 1234562.
                    content += check;
                } else {
                    checkLength(content, length + 1);
                    if (content.charAt(length) != check) {
                        throwInvalidInput(content);
                    }
                }
                // The leading minus becomes part of the Code 39 data, so a reader returns
                // -1234562.
                pattern = new Code39Writer().encode("-" + content);
                text = "PZN - " + content;
            } else {
                String data = content;
                for (char c = '\ufff1'; c <= '\ufff4'; c++) {
                    data = data.replace(c, (char) (c - 0xff00));  // ZXing's FNC escapes are \u00f1 to \u00f4
                }
                if (type == BarcodeType.EAN128) {
                    // GS1-128 must begin with FNC1, which a GS1-aware reader reports as ]C1.
                    data = '\u00f1' + data;
                }
                pattern = new Code128Writer().encode(data, type == BarcodeType.CODE128A ? Map.of(EncodeHintType.FORCE_CODE_SET, "A")
                    : type == BarcodeType.CODE128B ? Map.of(EncodeHintType.FORCE_CODE_SET, "B") : Map.of());
                // Control characters and FNC marks are dropped from the shown text, so LAGER\t42
                // displays as LAGER42.
                text = content.replaceAll("[\\x00-\\x1f\\ufff1-\\ufff4]", "");
            }
        } catch (IllegalArgumentException e) {
            // Content that ZXing refuses with IllegalArgumentException is reported through
            // throwInvalidInput like any other invalid input.
            throwInvalidInput(content);
        }
        this.content = content;
        encodedText = text;
        bars = null;
    }

    /** Weights 2 to 7 (PZN) or 1 to 7 (PZN8), modulo 11; a remainder of 10 is no valid PZN. */
    private char pznCheckDigit(String digits) throws BarcodeException {
        int sum = 0, first = type == BarcodeType.PZN ? 2 : 1;
        for (int i = 0; i < digits.length(); i++) {
            sum += (i + first) * (digits.charAt(i) - '0');
        }
        if (sum % 11 == 10) {
            throwInvalidInput(digits);
        }
        return (char) ('0' + sum % 11);
    }

    @Override
    String encode() {
        // Example: a pattern true, false, true with quiet zones of 2 and 2 gives 0010100.
        StringBuilder builder = new StringBuilder(repeat('0', getLeftQuietZone()));
        for (boolean module : pattern) {
            builder.append(module ? '1' : '0');
        }
        return builder.append(repeat('0', getRightQuietZone())).toString();
    }
}
