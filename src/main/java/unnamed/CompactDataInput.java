/*
 * Reads the compact format CompactDataOutput writes: an integer of one to four big-endian bytes
 * whose first byte's top two bits give how many bytes follow, and strings or byte arrays prefixed
 * by such a length. Every length passes through readBoundedInt, which rejects values above the
 * caller's maximum before a buffer is sized from it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class CompactDataInput extends DataInputStream
{
	public CompactDataInput(final InputStream in) {
		super(in);
	}

	// reads 1-4 bytes with variable length packing
	public final int readBoundedInt(final int maximum) throws IOException {
		final byte[] head = new byte[1];
		readFully(head, 0, 1);
		// Top two bits give 0 to 3 extra bytes; the low six bits are the value's most significant
		// bits.
		final int order = (head[0] & 0b11000000) >> 6;
		final byte[] encoded = new byte[order + 1];
		encoded[0] = (byte) (head[0] & 0b00111111);
		readFully(encoded, 1, order);
		int number = 0;
		for(int i = 0; i < encoded.length; i++) {
			// Big-endian assembly: bytes 0x41 0x2C give order 1, encoded {0x01, 0x2C}, and number
			// 0x012C = 300.
			number |= (encoded[i] & 0xFF) << ((encoded.length - i - 1) << 3);
		}
		if(number > maximum) throw new IOException("Read integer greater than expected: " + number + "; max: " + maximum);
		return number;
	}

	public final byte[] readByteArray() throws IOException {
		// The length is capped at 0x3FFFFFFF, the largest value the 30 payload bits can hold.
		final byte[] bytes = new byte[readBoundedInt(0x3FFFFFFF)];
		readFully(bytes, 0, bytes.length);
		return bytes;
	}

	public final int readCount() throws IOException {
		return readBoundedInt(0x3FFFFFFF);
	}

	public final String readUtf16String() throws IOException {
		final int l = readBoundedInt(0x3FFFFFFF);
		if(l == 0) return "";
		// Each of the l chars takes two bytes, high byte first, as writeUtf16String stores them.
		final byte[] bytes = new byte[l << 1];
		readFully(bytes);
		final StringBuilder buf = new StringBuilder(0);
		buf.setLength(l);
		for(int i = l - 1; i >= 0; i--) {
			final int idx = i << 1;
			buf.setCharAt(i, (char)((bytes[idx] & 0xFF) << 8 | bytes[idx + 1] & 0xFF));
		}
		return buf.toString();
	}

	public final String readString() throws IOException {
		return readUtf16String();
	}

	public final String readUtf8String() throws IOException {
		return new String(readByteArray(), StandardCharsets.UTF_8);
	}
}
