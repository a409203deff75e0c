/*
 * Writes a run of bytes, selected from a shared byte array by offset and length, into a BitBuffer,
 * inserting 5-bit marker and length headers as the run length requires.
 */
package unnamed;

final class ByteBlockSegment extends Segment {
	private final int offset;
	private final int length;

	ByteBlockSegment(Segment previous, int offset, int length) {
		super(previous);
		this.offset = offset;
		this.length = length;
	}

	@Override
	public final void encode(BitBuffer buffer, byte[] bytes) {
		int endIndex = this.length;

		for(int i = 0; i < endIndex; ++i) {
			// length header before the first byte, and again at byte 31 for blocks of at most 62 bytes
			if (i == 0 || i == 31 && endIndex <= 62) {
				buffer.appendBits(31, 5);
				if (endIndex > 62) {
					buffer.appendBits(endIndex - 31, 16);
				} else if (i == 0) {
					buffer.appendBits(Math.min(endIndex, 31), 5);
				} else {
					buffer.appendBits(endIndex - 31, 5);
				}
			}

			buffer.appendBits(bytes[this.offset + i], 8);
		}

	}

	@Override
	public final String toString() {
		// The range is inclusive: offset 5 and length 3 gives <5::7>.
		return "<" + this.offset + "::" + (this.offset + this.length - 1) + '>';
	}
}
