/*
 * Shared encoding and drawing for UPC/EAN symbols. encode builds a module string of '0' and '1'
 * characters from quiet zones, start, centre and end guards, the two digit halves supplied by
 * subclass overrides, and an optional 2- or 5-digit add-on. drawBars walks bars as start/width
 * pairs in modules and uses the subclass guard pattern to pick each bar's height, placing the
 * digit text beneath. setAddOn validates the add-on and clears bars so the old pattern is dropped.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Contains code common to the UPC and EAN barcodes.
 * 
 */
public abstract class UPCEANBarcode extends LinearBarcodeWriter {
    /**
     * Indexed by digit; encodeLeftDigit pads each entry's binary form to seven modules.
     */
    private static final int[] oddCodes = { 0x0d, 0x19, 0x13, 0x3d, 0x23, 0x31, 0x2f, 0x3b, 0x37, 0x0b };
    /**
     * Indexed by the five-digit add-on checksum mod 10; bit 4 - k of the entry picks left (0) or
     * right (1) encoding for add-on digit k.
     */
    private static final int[] addOnParityTable = { 0x18, 0x14, 0x12, 0x11, 0x0c, 0x06, 0x03, 0x0a, 0x09, 0x05 };

    private String addOnNumber;
    /**
     * drawBars skips leadingDigit, trailingDigit and checkDigit when null but uses digits without
     * a null check.
     */
    transient String leadingDigit, digits, trailingDigit, checkDigit;
    
    /**
     * Creates a new UPC/EAN barcode.
     */
    UPCEANBarcode() {
    }

    /**
     * Returns the guard bar pattern of the barcode.
     */
    abstract String getGuard();
    
    @Override
    public final void setAddOn(String addOn) throws BarcodeException {
        // A null add-on removes it; otherwise it must be 2 or 5 characters accepted by
        // isValidContent.
        if (addOn != null) {
            if (addOn.isEmpty()) {
                throw new BarcodeException("Add-On number must not be empty");
            }
            if (addOn.length() != 2 && addOn.length() != 5) {
                throw new BarcodeException("Add-On number length must be either 2 or 5; Received: " + addOn.length());
            }
            if (!isValidContent(addOn)) {
                throw new BarcodeException("Add-On number must consist only of digits; Received: " + addOn);
            }
        }
        this.addOnNumber = addOn;
        bars = null;
    }
    
    @Override
    public final boolean supportsAddOn() {
        return true;
    }

    @Override
    public final boolean isTextSeparated() {
        return false;
    }

    @Override
    String encode() {
        // Order: quiet zone, 101 start guard, left half, 01010 centre guard, right half, 101 end
        // guard, quiet zone, then the add-on if set.
        StringBuilder patternBuilder = new StringBuilder(165);
        patternBuilder.append(repeat('0', getLeftQuietZone()));
        patternBuilder.append("101");
        encodeLeftHalf(patternBuilder);
        patternBuilder.append("01010");
        encodeRightHalf(patternBuilder);
        patternBuilder.append("101");
        patternBuilder.append(repeat('0', getRightQuietZone()));
        encodeAddOn(patternBuilder);
        return patternBuilder.toString();
    }

    /**
     * Appends the digits between the start guard and the centre guard.
     */
    void encodeLeftHalf(StringBuilder patternBuilder) {
    }
    
    /**
     * Appends the digits between the centre guard and the end guard.
     */
    void encodeRightHalf(StringBuilder patternBuilder) {
    }
    
    /**
     * Add-on widths: 1011 start, 7 modules per digit and 01 between digits, so 4+7+2+7 = 20 for
     * two digits and 4+35+8 = 47 for five, the same widths drawBars assumes.
     */
    final void encodeAddOn(StringBuilder patternBuilder) {
        if (addOnNumber != null) {
            patternBuilder.append("1011");
            
            if (addOnNumber.length() == 2) {
                // E.g. 34 % 4 = 2: the first digit uses encodeRightDigit, the second
                // encodeLeftDigit.
                int parity = Integer.parseInt(addOnNumber) % 4;

                // The parity is implied from the remainder when the two-digit number is divided by 4.
                // If the remainder is:
                // 0: LL
                // 1: LG
                // 2: GL
                // 3: GG
                patternBuilder.append(parity < 2 ? encodeLeftDigit(addOnNumber.charAt(0) - '0')
                    : encodeRightDigit(addOnNumber.charAt(0) - '0'));
                patternBuilder.append("01");
                patternBuilder.append(parity % 2 == 0 ? encodeLeftDigit(addOnNumber.charAt(1) - '0')
                    : encodeRightDigit(addOnNumber.charAt(1) - '0'));
            } else {
                int sum = 0, weight, parity;
                
                // Weights are 3 at positions 0, 2, 4 and 9 at 1, 3; e.g. 12345 gives 3+18+9+36+15
                // = 81, so addOnParityTable[1] is used.
                for (int i = 4; i >= 0; i--) {
                    weight = (i % 2 == 0) ? 3 : 9;
                    sum += weight * (addOnNumber.charAt(i) - '0');
                }
                parity = addOnParityTable[sum % 10];

                for (int i = 4; i >= 0; i--) {
                    // Bit i governs digit 4 - i, so the top of the five bits governs the first
                    // digit.
                    if (((parity >> i) & 1) == 0) {
                        patternBuilder.append(encodeLeftDigit(addOnNumber.charAt(4 - i) - '0'));
                    } else {
                        patternBuilder.append(encodeRightDigit(addOnNumber.charAt(4 - i) - '0'));
                    }                    
                    if (i != 0) {
                        patternBuilder.append("01");
                    }
                }
            }
            // Five zero modules close the add-on.
            patternBuilder.append(repeat('0', 5));
        }
    }
    
    @Override
    public void drawBars(Graphics2D g, double x, double y, double width, double height, double unitWidth) {
        int i;
        
        // splitDigits runs only while bars is null, that is after content or add-on changes.
        if (bars == null) {
            splitDigits();
        }
        String guard = getGuard();
        // modules is the total module count, so moduleWidth stretches the whole pattern across
        // width; each digit spans 7 modules.
        double moduleWidth = width / modules, barTextGap = 0, modulesInDigit = 7;
        int quietZone = getLeftQuietZone();
        double textWidth, barHeight, guardHeight, textY, addOnWidth, offsetFromQuietZone, ascent;
        FontMetrics metrics;

        if (showText) {
            Font font = g.getFont();
            float fontSize = font.getSize2D(), testFontSize;
            
            // The font grows in 0.1 steps until the digits are at least as wide as their modules,
            // then steps back to the last narrower size; if even 0.1 is too wide the size becomes
            // 0 and no text is drawn.
            if (autoSize) {
                textWidth = modulesInDigit * digits.length() * moduleWidth;
                testFontSize = 0;
                do {
                    testFontSize += 0.1f;
                    g.setFont(font.deriveFont(testFontSize));
                    metrics = g.getFontMetrics();
                } while (metrics.getStringBounds(digits, g).getWidth() < textWidth);
                fontSize = testFontSize - 0.1f;
            }
            if (fontSize > 0) {
                g.setFont(font.deriveFont(fontSize));
                metrics = g.getFontMetrics();
                ascent = metrics.getLineMetrics(digits, g).getAscent();
                // The bars stop short by the text ascent, 1.5 modules and textGap; the baseline
                // sits 1.5 modules above the bottom.
                barTextGap = ascent + moduleWidth * 1.5 + textGap;
                textY = y + height - moduleWidth * 1.5;
                // i starts at the right edge in modules; with an add-on it moves left by its width
                // plus 5 quiet modules, and the check digit is right-aligned at i.
                i = modules;
                
                if (addOnNumber != null) {
                    addOnWidth = (addOnNumber.length() == 2) ? 20 : 47;
                    i -= addOnWidth + 5;
                    // The add-on text is centred over the add-on bars near the top.
                    g.drawString(addOnNumber, (float) (x + i * moduleWidth
                        + (addOnWidth * moduleWidth - metrics.getStringBounds(addOnNumber, g).getWidth()) / 2),
                        (float) (y + textGap + ascent));
                }
                if (leadingDigit != null) {
                    g.drawString(leadingDigit, (float) (x), (float) (textY));
                }
                // The digits are centred over their modules, starting half a module after the
                // first '0' of the guard pattern.
                offsetFromQuietZone = guard.indexOf('0') + 0.5;
                g.drawString(digits, (float) (x + (quietZone + offsetFromQuietZone) * moduleWidth
                    + (modulesInDigit * digits.length() * moduleWidth - metrics.getStringBounds(digits, g).getWidth()) / 2),
                    (float) textY);
                
                if (trailingDigit != null) {
                    // trailingDigit starts 4.5 modules after the first '1' at or beyond guard
                    // index 30.
                    offsetFromQuietZone = guard.indexOf('1', 30) + 4.5;
                    g.drawString(trailingDigit, (float) (x + (quietZone + offsetFromQuietZone) * moduleWidth
                        + (modulesInDigit * trailingDigit.length() * moduleWidth
                        - metrics.getStringBounds(trailingDigit, g).getWidth()) / 2), (float) textY);
                }
                if (checkDigit != null) {
                    g.drawString(checkDigit, (float) (x + i * moduleWidth - metrics.getStringBounds(checkDigit, g).getWidth()), (float) textY);
                }
            }
        }
        barHeight = height - barTextGap;
        guardHeight = barHeight;
        if (showText) {
            // With text shown, guard bars reach 5 modules further down, into the text row.
            guardHeight += 5 * moduleWidth;
        }
        // Add-on bars start below the add-on text (addOnY). Their bottom is addOnY + addOnHeight =
        // y + guardHeight, level with the guard bars.
        double addOnY = y + barTextGap, addOnHeight = guardHeight - barTextGap;
        // Each bar grows by unitWidth on both sides; e.g. unitWidth 0.1 shifts it 0.1 left and
        // widens it by 0.2.
        x -= unitWidth;
        unitWidth *= 2;
        
        Rectangle2D.Double bar = new Rectangle2D.Double(0, y, 0, 0);
        
        // Steps by two over start/width pairs; start minus the left quiet zone indexes the guard
        // pattern.
        for (i = 0; i != bars.length; i += 2) {
            bar.x = x + bars[i] * moduleWidth;
            bar.width = bars[i + 1] * moduleWidth + unitWidth;
            
            // '1': guard bars, '0': data bars, otherwise: add-on bars below the add-on text.
            switch (guard.charAt(bars[i] - quietZone)) {
            case '1':
                bar.height = guardHeight;
                break;
            case '0':
                bar.height = barHeight;
                break;
            default:
                bar.height = addOnHeight;
                bar.y = addOnY;
            }
            g.fill(bar);
        }
    }

    /**
     * Returns the 7-bit left-hand (odd parity) encoding of a digit.
     */
    static String encodeLeftDigit(int num) {
        // toBinaryString drops leading zeros, so the result is left-padded to 7 characters.
        String binaryStr = Integer.toBinaryString(oddCodes[num]);
        return repeat('0', 7 - binaryStr.length()) + binaryStr;
    }
    
    /**
     * Returns the reversed complement of the 7-bit left-hand encoding of a digit.
     */
    static String encodeRightDigit(int num) {
        // Reversing the complement gives the pattern read from the other end.
        return new StringBuilder(complementCode(num)).reverse().toString();
    }
    
    /**
     * Returns the binary complement of the 7-bit left-hand encoding of a digit.
     */
    static String complementCode(int num) {
        StringBuilder result = new StringBuilder(7);
        // Only bits 6 to 1 are complemented here; every oddCodes entry is odd, so bit 0's
        // complement is always 0, which the appended '0' supplies.
        for (int i = 6; i != 0; i--) {
            result.append(((oddCodes[num] >> i) & 1) ^ 1);
        }
        return result.append('0').toString();
    }
}
