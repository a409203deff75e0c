/*
 * Checks a registration number against a key. Subclasses supply the shifts, a salt for each shift
 * and inclusive ranges of numbers that are refused. validate hashes the number with the salt of
 * each of the first two shifts, writes the hash as digits over the alphabet and compares that text
 * with the key. It records the matching shift in matchedIndex, which isMatched reads.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class LicenseChecker {
    public int matchedIndex = -1; // the shift of the last successfully
                                  // validated key, -1 if none
    protected abstract int[] getShifts();

    protected abstract String getSaltFor(int i);

    /**
     * Maps each range start to its inclusive end, both as Long.
     */
    protected abstract HashMap getRanges();
    
    private static final char[] alphabet = {
            
    };

    public final boolean isMatched() {
        return (matchedIndex != -1);
    }

    public static boolean isPositiveLong(String n) {
        return (parseLongOrZero(n) > 0);
    }

    /**
     * null, or any text that Long.parseLong rejects after trimming, such as "12a" or digits beyond
     * the long range, yields 0, which isPositiveLong treats as not positive.
     */
    private static long parseLongOrZero(String what) {
        try {
            return (Long.parseLong(what.trim()));
        }
        catch (Exception e) {
        }
        return 0L;
    }

    public final void validate(String registerText, String keyText) {
        // Cleared first, so a failed or refused call never leaves an earlier match in place.
        matchedIndex = -1;
        if ((registerText == null) || (keyText == null))
            return;
        if (!isPositiveLong(registerText))
            return;
        long n = parseLongOrZero(registerText);
        int[] shifts = getShifts();
        // numbers within one of the ranges are never accepted
        loop: for (int level = 0, step, s; level < 2; level++) {
            // Only shifts[0] and shifts[1] are tried, so getShifts must return at least two
            // entries.
            s = shifts[level];
            Iterator it;
            Map ranges;
            Long _k;
            long k;
            long v;
            for (it = (ranges = getRanges()).keySet().iterator(); it.hasNext();) {
                _k = (Long) it.next();
                k = _k.longValue();
                v = ((Long) ranges.get(k)).longValue();
                // A number inside any range ends validation for all levels, not just the current
                // one.
                if ((n >= k) && (n <= v))
                    break loop;
            }
            long hash = computeHash(n, s);
            step = alphabet.length;
            StringBuilder hashAsString = new StringBuilder();
            // Digits are produced least significant first, and a hash of 0 gives no digits at all.
            while (hash > 0) {
                hashAsString.append(alphabet[(int) (hash % step)]);
                hash /= step;
            }
            if (hashAsString.toString().equalsIgnoreCase(keyText.trim())) {
                // Stores the shift value itself, not the level index.
                matchedIndex = s;
                break loop;
            }
        }
    }

    private long computeHash(long n, int l) {
        String repr = n + getSaltFor(l);
        // Each char becomes two bytes, high byte first, so the digest input is the big-endian
        // UTF-16 form of the number followed by the salt.
        byte[] s = new byte[repr.length() << 1];
        for (int i = repr.length() - 1, c; i >= 0; i--) {
            c = repr.charAt(i);
            s[i << 1] = (byte) (c >> 8);
            s[(i << 1) + 1] = (byte) c;
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("", "");
        }
        catch (NoSuchAlgorithmException | NoSuchProviderException e) {
        }
        byte[] hash = md.digest(s);
        // XORs the first two 8-byte words of the digest, which must be at least 16 bytes long, and
        // clears the sign bit so the digit loop in validate gets a non-negative value.
        return (bytesToLong(hash, 0) ^ bytesToLong(hash, 8))
                & Long.MAX_VALUE;
    }

    private static long bytesToLong(byte[] s, int pos) {
        // Reads 8 bytes from pos as one big-endian long; the lower 32 bits are masked with
        // 0xffffffffL so a negative int does not sign-extend over the upper half.
        return ((((long) (s[pos] << 24 | ((s[pos + 1] & 0xff) << 16)
                | ((s[pos + 2] & 0xff) << 8) | (s[pos + 3]) & 0xff)) << 32)
                | (s[pos + 4] << 24 | ((s[pos + 5] & 0xff) << 16)
                        | ((s[pos + 6] & 0xff) << 8) | (s[pos + 7]) & 0xff)
                & 0xffffffffL);
    }
}
