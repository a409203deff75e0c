/*
 * Holds localized strings keyed by integer and read from a UTF-8 key=value file; getMessage falls
 * back to the caller's built-in text when no file was loaded or a key is missing, then applies
 * substitutions.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.HashMap;

// Implements localization
public final class Messages {
    private static final NumberFormat numberFormat = NumberFormat
            .getInstance();
    private static HashMap messages;

    public static void load(InputStream file) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(
                    new InputStreamReader(file, StandardCharsets.UTF_8));
            HashMap newMessages = new HashMap(200);
            String line;
            int p;

            // Lines starting with # are skipped, and lines with no '=' or with '=' first are
            // ignored; the value is everything after the first '=', so later '=' signs stay in it,
            // and a repeated key keeps its last value.
            while ((line = br.readLine()) != null) {
                if (line.startsWith("#")) continue;
                p = line.indexOf('=');
                if (p > 0) {
                    // A non-numeric key throws, which lands in the catch and abandons the whole
                    // file.
                    newMessages.put(Integer.valueOf(line.substring(0, p)),
                            line.substring(p + 1));
                }
            }
            // The map is swapped in only after the whole file was read, so a failed load keeps
            // whatever was loaded before.
            messages = newMessages;
        }
        catch (Exception e) {
            if (br != null) {
                try {
                    br.close();
                }
                catch (Exception e2) {
                }
            }
            System.err.println("Failed loading localization file");
        }
    }

    public static String getMessage(int key, String originalString,
            Object... substitutions) {
        String s;
        // No text file present.
        if (messages == null) s = originalString;
        else {
            s = (String) messages.get(key);
            if (s == null) {
                System.err.println("No such key: " + key);
                s = originalString;
            }
        }
        // Substitutions are applied in order, one replaceFirst each; numbers are first formatted
        // with the default locale's NumberFormat, and other objects use toString.
        for (Object o : substitutions)
            s = s.replaceFirst("", o instanceof Number
                    ? numberFormat.format(o) : o.toString());
        return s;
    }

    public static String formatNumber(Integer number) {
        return numberFormat.format(number);
    }
}
