package unnamed;

/**
 * Tokens for control characters and FNC markers in item texts, and the charsets of the encoding combos.
 */
public interface EncodingConstants {

  /** Token of each control character; the index is the character code. */
  String[] controlCharNames = {
    "[NUL]", "[SOH]", "[STX]", "[ETX]", "[EOT]", "[ENQ]", "[ACK]", "[BEL]",
    "[BS]", "[HT]", "[LF]", "[VT]", "[FF]", "[CR]", "[SO]", "[SI]",
    "[DLE]", "[DC1]", "[DC2]", "[DC3]", "[DC4]", "[NAK]", "[SYN]", "[ETB]",
    "[CAN]", "[EM]", "[SUB]", "[ESC]", "[FS]", "[GS]", "[RS]", "[US]"};

  /** Tokens of FNC1 to FNC4. */
  String[] fncMarkers = {"[FNC1]", "[FNC2]", "[FNC3]", "[FNC4]"};

  /** Java charset names in the order of the encoding combos. */
  String[] encodingNames = {"UTF-8", "ISO-8859-1", "windows-1252", "UTF-16", "US-ASCII"};
}
