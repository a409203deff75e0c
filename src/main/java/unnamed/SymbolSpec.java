/*
 * Holds one parser table entry: the prefix text, the highest digit allowed right after it, the
 * data length rule, and a regex built from validChars with '_' turned into a backslash.
 */
package unnamed;

import java.util.regex.Pattern;

final class SymbolSpec {
    String text;
    int checkDigits;
    int length;
    Pattern pattern;

    SymbolSpec(String text, int checkDigits, int length, String validChars) {
        this.text = text;
        this.checkDigits = checkDigits;
        this.length = length;
        this.pattern = Pattern.compile("(" + validChars.replace('_', '\\') + ")");
    }

    SymbolSpec(String text, int length, String validChars) {
        this(text, 0, length, validChars);
    }
}
