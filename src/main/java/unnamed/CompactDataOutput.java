/*
 * Writes the length-prefixed format that CompactDataInput reads back: integers as one to four
 * big-endian bytes with the count of extra bytes in the top two bits of the first, and strings as
 * UTF-16 code units or UTF-8 bytes after such a length. A null array or string is written exactly
 * like an empty one, so it reads back as empty.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class CompactDataOutput extends DataOutputStream
{
	public CompactDataOutput(final OutputStream out) {
		super(out);
	}

	public final void writeVarInt(final int i) throws IOException {
		final int order;
		// 64, 16384 and 4194304 are 2 to the 6th, 14th and 22nd, the value bits left at one, two
		// and three bytes after the two-bit header.
		if(i < 64) order = 1;
		else if(i < 16384) order = 2;
		else if(i < 4194304) order = 3;
		else order = 4;
		final byte[] bytes = new byte[order];
		for(int j = 0; j < order; j++) {
			// Fills from the last byte backwards with the value's low bytes; 300 gives {0x01,
			// 0x2C}.
			bytes[bytes.length - j - 1] = (byte)(i >> (j << 3));
		}
		// Ors in the extra-byte count, which relies on the value leaving those two top bits clear;
		// 300 becomes {0x41, 0x2C}.
		bytes[0] |= (order - 1) << 6;
		out.write(bytes, 0, bytes.length);
	}

	public final void writeByteArray(final byte[] bytes) throws IOException {
		if(bytes != null) {
			writeVarInt(bytes.length);
			write(bytes, 0, bytes.length);
		}
		else writeVarInt(0);
	}

	public final void writeUtf16String(final String s) throws IOException {
		if(s != null) {
			final int l = s.length();
			writeVarInt(l);
			if(l != 0) {
				final byte[] bytes = new byte[l << 1];
				for(int i = l - 1; i >= 0; i--) {
					final char c = s.charAt(i);
					final int idx = i << 1;
					// Low byte second, high byte first, matching readUtf16String.
					bytes[idx + 1] = (byte) c;
					bytes[idx] = (byte) (c >> 8);
				}
				out.write(bytes, 0, bytes.length);
			}
		}
		else writeVarInt(0);
	}

	public final void writeUtf8String(final String s) throws IOException {
		if(s != null) writeByteArray(s.getBytes(StandardCharsets.UTF_8));
		else writeVarInt(0);
	}
}
