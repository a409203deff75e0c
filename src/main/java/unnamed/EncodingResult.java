/*
 * Builds the final Data Matrix codeword array from the last EncodingState of a chain. It walks the
 * previous links back to the first state and puts each state's data bytes in front of the list,
 * adding the latch codewords wherever a run begins. The list therefore ends up in reading order,
 * and the macro and FNC1 header codewords go first. Base 256 runs then get their length field and
 * the 255-state randomisation, and the list is padded to the capacity that roundUpSize gives.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The Data Matrix codewords of a chain of encoding states, with latches, macro, FNC1 and padding. */
final class EncodingResult {
	// latch codeword from ASCII into each mode, indexed by mode - 1 (0: none)
	private static final int[] LATCHES = {0, 230, 239, 238, 240, 231};

	final byte[] bytes;

	EncodingResult(EncodingState solution) {
		EncoderInput input = solution.input;
		List<Byte> codewords = new ArrayList<>();
		List<Integer> randomStarts = new ArrayList<>(), randomLengths = new ArrayList<>();
		int size = 0;
		// Because everything is prepended, this unlatch 254 is added first and so ends up last,
		// after a final C40, Text or X12 run, unless effectiveMode reports ASCII.
		if ((solution.mode == EncodingMode.C40 || solution.mode == EncodingMode.TEXT || solution.mode == EncodingMode.X12)
				&& solution.effectiveMode() != EncodingMode.ASCII) {
			size += prepend(EncodingState.singleByte(254), codewords);
		}
		// walks back from the last state, so everything is put in front
		for (EncodingState current = solution; current != null; current = current.previous) {
			size += prepend(dataBytes(current), codewords);
			if (current.previous == null || current.previous.mode != current.mode) {
				if (current.mode == EncodingMode.BASE256) {
					if (size <= 249) {
						size += prepend(EncodingState.singleByte(size), codewords);
					} else {
						// Runs of more than 249 bytes need two length bytes: for 300, 300 / 250 +
						// 249 = 250 and 300 % 250 = 50.
						size += prepend(EncodingState.twoBytes(size / 250 + 249, size % 250), codewords);
					}
					// The list size here counts the codewords from the length field to the end.
					// Later prepends do not change that distance, so the start index can be
					// recovered from it once all headers are in.
					randomStarts.add(codewords.size());
					randomLengths.add(size);
				}
				prepend(latchBytes(current), codewords);
				// size restarts at each run boundary, so a Base 256 length covers only its own
				// run; the latch is not counted.
				size = 0;
			}
		}
		if (input.macroMode == 5) {
			prepend(EncodingState.singleByte(236), codewords);
		} else if (input.macroMode == 6) {
			prepend(EncodingState.singleByte(237), codewords);
		}
		if (input.special > 0) {
			prepend(EncodingState.singleByte(232), codewords);
		}
		// Base 256 runs are randomised with the 255-state algorithm
		for (int i = 0; i < randomStarts.size(); i++) {
			int start = codewords.size() - randomStarts.get(i);
			for (int j = start; j < start + randomLengths.get(i); j++) {
				// j + 1 is the 1-based codeword position; codeword 10 at j = 0 becomes 10 + 149 +
				// 1 = 160.
				int value = (codewords.get(j) & 0xFF) + ((149 * (j + 1)) % 255) + 1;
				codewords.set(j, (byte)(value <= 255 ? value : value - 256));
			}
		}
		// padding: 129, then pad codewords randomised with the 253-state algorithm
		int capacity = solution.roundUpSize(codewords.size());
		if (codewords.size() < capacity) {
			codewords.add((byte)129);
		}
		while (codewords.size() < capacity) {
			// Only the first pad 129 stays plain. Later pads use their 1-based position: for the
			// 6th codeword, 149 * 6 % 253 = 135, and 129 + 135 + 1 = 265, minus 254 gives 11.
			int value = 129 + ((149 * (codewords.size() + 1)) % 253) + 1;
			codewords.add((byte)(value <= 254 ? value : value - 254));
		}
		bytes = new byte[codewords.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = codewords.get(i);
		}
	}

	private static int prepend(byte[] values, List<Byte> codewords) {
		for (int i = values.length - 1; i >= 0; i--) {
			codewords.add(0, values[i]);
		}
		return values.length;
	}

	private static byte[] latchBytes(EncodingState state) {
		int previousMode = state.previousMode();
		int latch = LATCHES[state.mode - 1];
		if (previousMode == EncodingMode.ASCII || previousMode == EncodingMode.BASE256) {
			return latch == 0 ? new byte[0] : EncodingState.singleByte(latch);
		}
		// Leaving C40, Text or X12 for another mode takes an unlatch 254 first, then the latch
		// unless the new mode is ASCII; C40 to X12 gives 254, 238. Nothing is added after EDIFACT,
		// whose data bytes carry their own unlatch.
		if (previousMode != EncodingMode.EDIFACT && previousMode != state.mode) {
			// unlatch from C40, Text or X12 first
			return latch == 0 ? EncodingState.singleByte(254) : EncodingState.twoBytes(254, latch);
		}
		return new byte[0];
	}

	private static byte[] dataBytes(EncodingState state) {
		EncoderInput input = state.input;
		int from = state.startIndex;
		char c = input.charAt(from);
		switch (state.mode) {
			case EncodingMode.ASCII:
				if (input.isEci(from)) {
					return EncodingState.twoBytes(241, input.eciValue(from) + 1);
				} else if (HighLevelEncoder.isHighByte(c, input.special)) {
					return EncodingState.twoBytes(235, c - 127);
				} else if (state.length == 2) {
					// A digit pair packs into one codeword: "42" gives 42 + 130 = 172.
					return EncodingState.singleByte((c - '0') * 10 + input.charAt(from + 1) - '0' + 130);
				} else if (c == input.special) {
					return EncodingState.singleByte(232);
				}
				return EncodingState.singleByte(c + 1);
			case EncodingMode.BASE256:
				return EncodingState.singleByte(c);
			case EncodingMode.C40:
				return state.encodeBytes(true, input.special);
			case EncodingMode.TEXT:
				return state.encodeBytes(false, input.special);
			case EncodingMode.X12:
				byte[] packed = new byte[state.length / 3 * 2];
				for (int i = 0; i < packed.length; i += 2) {
					int p = from + i / 2 * 3;
					EncodingState.packTriple(packed, i, EncodingState.textValue(input.charAt(p)),
							EncodingState.textValue(input.charAt(p + 1)), EncodingState.textValue(input.charAt(p + 2)));
				}
				return packed;
			default:
				// EDIFACT: four 6-bit values in three bytes; an unlatch (0x1F) follows a shorter run
				int bits = 0;
				for (int i = 0; i < 4; i++) {
					// For a run of 2, the bits are the two characters' low six bits, then 0x1F,
					// then 0: 24 bits split into three bytes.
					bits = bits << 6 | (i < state.length ? input.charAt(from + i) & 0x3F : i == state.length ? 0x1F : 0);
				}
				return new byte[]{(byte)(bits >> 16), (byte)(bits >> 8), (byte)bits};
		}
	}
}
