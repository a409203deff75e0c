package unnamed;

import com.google.zxing.common.BitArray;

/** A growing sequence of bits, most significant bit first. */
final class BitBuffer {
	final BitArray bits = new BitArray();

	void appendBits(int value, int numBits) {
		bits.appendBits(value, numBits);
	}
}
