package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * Base of the linear barcodes: a subclass turns its content into a pattern of '1' (bar) and '0'
 * (space) units with encode(); this class splits it into bars and draws them with the text.
 */
public abstract class LinearBarcodeWriter {
    String content;
    /** Text shown below the bars if a subclass sets it; else the content is shown. */
    String encodedText;
    String humanText;
    /** Pairs of (start, width) in pattern units, quiet zones included; null when stale. */
    int[] bars;
    /** Length of the pattern in units. */
    int modules;
    boolean showText = true;
    boolean autoSize;
    boolean boldText;
    boolean hasBarHeight = true;
    double textGap;
    /** Quiet zone in narrow bar widths; negative gives the default of 10. */
    double quietZoneRatio = -.1;

    /** Returns the pattern, quiet zones included. */
    abstract String encode();

    /**
     * Sets the content; relaxCheck completes what may be left out (UPC-E check digit, Codabar
     * start/stop), checksum asks for optional check characters.
     */
    public abstract void setContent(String content, boolean relaxCheck, boolean checksum) throws BarcodeException;

    /** Sets the content as Barcode1D holds it. */
    public final void encode(String text, boolean showText, boolean checksum) throws BarcodeException {
        this.showText = showText;
        setContent(text, true, checksum);
    }

    public final void setHumanText(String humanText) {
        this.humanText = humanText;
    }

    int getLeftQuietZone() {
        return quietZoneRatio < 0 ? 10 : (int) Math.round(quietZoneRatio);
    }

    int getRightQuietZone() {
        return getLeftQuietZone();
    }

    /** Width in narrow bar units, quiet zones included. */
    double getWidth() {
        return modules;
    }

    void splitDigits() {
        String pattern = encode();
        modules = pattern.length();
        int[] runs = new int[modules + 2];
        int n = 0;
        for (int i = 0; i < modules; i++) {
            if (pattern.charAt(i) == '1') {
                if (i == 0 || pattern.charAt(i - 1) != '1') {
                    runs[n++] = i;
                    n++;
                }
                runs[n - 1]++;
            }
        }
        bars = Arrays.copyOf(runs, n);
    }

    public void setAddOn(String addOn) throws BarcodeException {
        throw new BarcodeException("Add-On not supported");
    }

    public boolean supportsAddOn() {
        return false;
    }

    public boolean isTextSeparated() {
        return true;
    }

    public boolean isRatioAdjustable() {
        return false;
    }

    public void setRatio(float ratio) {
    }

    public boolean canDisableChecksum() {
        return false;
    }

    public boolean hasChecksum() {
        return false;
    }

    public void setChecksumEnabled(boolean enable) {
    }

    /** Draws the barcode into the box. */
    public final void draw(Graphics2D g, double x, double y, double width, double height, double unitWidth) {
        Font font = g.getFont();
        if (boldText) {
            g.setFont(font.deriveFont(Font.BOLD));
        }
        drawBars(g, x, y, width, height, unitWidth);
        g.setFont(font);
    }

    /** Draws the bars, each widened by unitWidth on both sides, and the text centred below. */
    public void drawBars(Graphics2D g, double x, double y, double width, double height, double unitWidth) {
        if (bars == null) {
            splitDigits();
        }
        double moduleWidth = width / modules;
        String text = humanText != null ? humanText : encodedText != null ? encodedText : content;
        if (showText && !text.isEmpty()) {
            FontMetrics metrics = g.getFontMetrics();
            // With autoSize a text wider than the bars is shrunk to their width.
            double barsWidth = (bars[bars.length - 2] + bars[bars.length - 1] - bars[0]) * moduleWidth;
            double textWidth = metrics.getStringBounds(text, g).getWidth();
            if (autoSize && textWidth > barsWidth) {
                g.setFont(g.getFont().deriveFont((float) (g.getFont().getSize2D() * barsWidth / textWidth)));
                metrics = g.getFontMetrics();
                textWidth = metrics.getStringBounds(text, g).getWidth();
            }
            LineMetrics lm = metrics.getLineMetrics(text, g);
            height -= lm.getAscent() + lm.getDescent() + textGap;
            g.drawString(text, (float) (x + (width - textWidth) / 2), (float) (y + height + textGap + lm.getAscent()));
        }
        Rectangle2D.Double bar = new Rectangle2D.Double(0, y, 0, height);
        for (int i = 0; i < bars.length; i += 2) {
            bar.x = x + bars[i] * moduleWidth - unitWidth;
            bar.width = bars[i + 1] * moduleWidth + 2 * unitWidth;
            g.fill(bar);
        }
    }

    static String repeat(char c, int count) {
        return String.valueOf(c).repeat(Math.max(0, count));
    }

    static void checkInput(String content) throws BarcodeException {
        if (content == null || content.isEmpty()) {
            throw new BarcodeException("Content must not be empty");
        }
    }

    static void throwInvalidInput(String content) throws BarcodeException {
        throw new BarcodeException("Invalid content: " + content);
    }

    static boolean isValidContent(String digits) {
        return digits.chars().allMatch(c -> c >= '0' && c <= '9');
    }

    static void checkDigits(String digits) throws BarcodeException {
        if (!isValidContent(digits)) {
            throwInvalidInput(digits);
        }
    }

    static void checkLength(String content, int length) throws BarcodeException {
        if (content.length() != length) {
            throw new BarcodeException("Length must be " + length + "; Received: " + content.length());
        }
    }

    /** Returns the modulo 10 check digit of GS1 numbers (weights 3 and 1 from the right). */
    static char computeCheckDigit(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += weight * (digits.charAt(i) - '0');
        }
        return (char) ('0' + (10 - sum % 10) % 10);
    }

    /** Checks the last digit against the check digit of the ones before it. */
    static void checkCheckDigit(String digits) throws BarcodeException {
        int last = digits.length() - 1;
        if (last < 1 || computeCheckDigit(digits.substring(0, last)) != digits.charAt(last)) {
            throw new BarcodeException("Invalid check digit: " + digits);
        }
    }
}
