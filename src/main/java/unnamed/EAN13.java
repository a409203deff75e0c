/*
 * Turns a 12- or 13-digit EAN-13 number into bar modules for UPCEANBarcode. setContent checks the
 * number, lets ZXing's EAN13Writer build the module array, and stores the 13-digit text with its
 * check digit. The two half encoders then copy the data modules that lie between the guards.
 * splitDigits cuts the stored text into the parts the base class lays out, so it needs a
 * successful setContent first.
 */
package unnamed;

import com.google.zxing.oned.EAN13Writer;

/**
 * EAN-13 as used by ISBN-13 and ISMN: ZXing's EAN13Writer gives the digit modules.
 */
final class EAN13 extends UPCEANBarcode {
    private static final String guardPattern = repeat('1', 3) + repeat('0', 42) + repeat('1', 5) + repeat('0', 42) + repeat('1', 3) + repeat('2', 54);
    /** Numbers this type accepts, with or without check digit. */
    private final String numberPattern;
    /**
     * The writer's 95 modules: 3 start guard, 42 left, 5 centre guard, 42 right, 3 end guard.
     */
    private boolean[] pattern;

    EAN13(String numberPattern) {
        this.numberPattern = numberPattern;
    }

    @Override
    String getGuard() {
        return guardPattern;
    }

    /** A 12-digit number gets its check digit, a 13-digit one is verified. */
    @Override
    public void setContent(String content, boolean relaxCheck, boolean checksum) throws BarcodeException {
        checkInput(content);
        if (!content.matches(numberPattern)) {
            throwInvalidInput(content);
        }
        try {
            pattern = new EAN13Writer().encode(content);
        } catch (IllegalArgumentException e) {
            throwInvalidInput(content);
        }
        this.content = content.length() == 12 ? content + computeCheckDigit(content) : content;
        bars = null;
    }

    @Override
    void encodeLeftHalf(StringBuilder patternBuilder) {
        // Modules 3 to 44 hold the six left digits, 7 modules each, after the start guard.
        appendModules(patternBuilder, 3, 45);
    }

    @Override
    void encodeRightHalf(StringBuilder patternBuilder) {
        // Modules 50 to 91 hold the right digits, between the centre guard at 45 to 49 and the end
        // guard at 92.
        appendModules(patternBuilder, 50, 92);
    }

    private void appendModules(StringBuilder patternBuilder, int from, int to) {
        for (int i = from; i < to; i++) {
            patternBuilder.append(pattern[i] ? '1' : '0');
        }
    }

    @Override
    void splitDigits() {
        leadingDigit = content.substring(0, 1);
        digits = content.substring(1, 7);
        trailingDigit = content.substring(7);
        super.splitDigits();
    }
}
