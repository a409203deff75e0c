package unnamed;

/**
 * UPC-E barcode component. This is a zero-suppressed version of UPC-A.
 * 
 */
public final class UPCE extends UPCEANBarcode {
    /**
     * The pattern has one character per module after the left quiet zone: 3 of '1', 42 of '0', 6
     * of '1' and 54 of '2'. drawBars maps these to guard, data and add-on bar heights.
     */
    private static final String guardPattern = repeat('1', 3) + repeat('0', 42) + repeat('1', 6) + repeat('2', 54);
    private static final int[] digitParityCodes = { 0x38, 0x34, 0x32, 0x31, 0x2c, 0x26, 0x23, 0x2a, 0x29, 0x25 };
    
    /**
     * Creates a UPC-E barcode with a sample code.
     */
    public UPCE() {
        try {
            // If this sample throws, the exception is swallowed and code keeps its earlier value.
            setContent("12345670", false, false);
        } catch (BarcodeException be) {
        }
    }

    @Override
    final String getGuard() {
        return guardPattern;
    }

    @Override
    final int getLeftQuietZone() {
        return 9;
    }

    @Override
    final int getRightQuietZone() {
        return 7;
    }

    @Override
    public final void setContent(String component, boolean relaxCheck, boolean checksum) throws BarcodeException {
        checkDigits(component);
        checkInput(component);
        
        char leading;
        
        // encode() compares this digit with a single parity bit, so only 0 and 1 give a meaningful
        // parity choice.
        if ((leading = component.charAt(0)) != '0' && leading != '1') {
            throw new BarcodeException("A valid UPC-E number must start with 0 or 1; Received: " + leading);
        }
        // With relaxCheck and 7 digits, the check digit is computed from the expanded UPC-A form and
        // appended. Otherwise exactly 8 digits are needed, and the given check digit is verified
        // against the expansion.
        if (relaxCheck && (component.length() == 7)) {
            component = component + computeCheckDigit(expandUpcE(component));
        } else {
            checkLength(component, 8);
            checkCheckDigit(expandUpcE(component));
        }
        this.content = component;
        // Dropping the cached bars marks the pattern stale, so drawBars calls splitDigits again on
        // the next draw.
        bars = null;
    }
    
    /**
     * Expands UPC-E to its original UPC-A form.
     */
    private static String expandUpcE(String component) {
        StringBuilder expandedCode = new StringBuilder(12);
        expandedCode.append(component.charAt(0));
        char d;
        
        // The seventh digit decides how the six middle digits spread into the UPC-A fields. For
        // example, 0123452 expands to 01220000345.
        if ((d = component.charAt(6)) < '3') {
            expandedCode.append(component, 1, 3).append(d).append("0000").append(component, 3, 6);
        } else if (d == '3') {
            expandedCode.append(component, 1, 4).append("00000").append(component, 4, 6);
        } else if (d == '4') {
            expandedCode.append(component, 1, 5).append("00000").append(component.charAt(5));
        } else {
            expandedCode.append(component, 1, 6).append("0000").append(d);
        }
        // Only an 8-digit input has a check digit to carry over. A 7-digit input yields the 11
        // digits that computeCheckDigit needs.
        if (component.length() == 8) {
            expandedCode.append(component.charAt(7));
        }
        return expandedCode.toString();
    }

    @Override
    final String encode() {
        StringBuilder codeBuilder = new StringBuilder(119);
        // These 9 quiet modules match getLeftQuietZone.
        codeBuilder.append(repeat('0', 9));
        codeBuilder.append("101");
        int numberSystem = content.charAt(0) - '0';
        int parityPattern = digitParityCodes[content.charAt(7) - '0'];
        int leftParity;
        int digit;
        
        // The check digit selects the parity pattern; the number system (0 or 1) decides which parity each bit means.
        for (int i = 1; i < 7; i++) {
            digit = content.charAt(i) - '0';
            // Bits 5 down to 0 of the table entry give the parity for digits 1 to 6, in that
            // order.
            leftParity = (parityPattern >> (6 - i)) & 1;
            codeBuilder.append((leftParity == numberSystem) ? encodeLeftDigit(digit) : encodeRightDigit(digit));
        }
        // UPC-E has no centre guard, so the end guard follows the sixth digit directly. It is
        // followed by 7 quiet modules, matching getRightQuietZone.
        codeBuilder.append("010101");
        codeBuilder.append(repeat('0', 7));
        encodeAddOn(codeBuilder);
        return codeBuilder.toString();
    }
    
    @Override
    final void splitDigits() {
        leadingDigit = content.substring(0, 1);
        digits = content.substring(1, 7);
        checkDigit = content.substring(7, 8);
        super.splitDigits();
    }
}
