/*
 * Models one step of a cheapest-path search over encoding modes: each state covers length
 * characters from startIndex in one mode and links to the state before it, so a chain of states
 * describes a whole encoding. The constructor adds this step's cost, plus the cost of switching
 * from the previous state's effective mode, to the previous running total. effectiveMode lets C40,
 * Text, X12 and EDIFACT states count as ASCII near the end of the input when symbol-size rounding
 * leaves room, using trailingPadCount and roundUpSize. Static helpers turn C40 or Text characters
 * into values and pack each triple of values into two bytes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class EncodingState {

	/**
	 * roundUpSize scans these in order and returns the first entry at least as large as the
	 * request, so their order decides which size is picked.
	 */
	private static final int[] defaultSizes = new int[]{},
			                   squareSizes = new int[] {},
	                           rectangleSizes = new int[] {};

	final EncoderInput input;
	final int mode, 
	          startIndex,
	          length;
	final EncodingState previous;
	/**
	 * Running total of code words for the whole chain ending at this state, switch overheads
	 * included; fixed once the constructor finishes.
	 */
	final int cost;

	EncodingState(EncoderInput input, int mode, int startIndex, int length, EncodingState previous) {
		super();

		this.input = input;
		this.mode = mode;
		this.startIndex = startIndex;
		this.length = length;
		this.previous = previous;

		assert startIndex + length <= input.chars.length;

		int totalCost = 0;
		if(previous != null) totalCost = previous.cost;
		int previousMode = previousMode();

		// Modes are 1-based, so mode - 1 indexes the label table; a mode whose entry is 0 matches
		// no case and adds nothing.
		switch(ModeTables.modeCodes[mode - 1]) {
			case 1:
				totalCost += 1;

				// ECI positions and high bytes cost a second word in ASCII.
				if(input.isEci(startIndex)
						||
				   HighLevelEncoder.isHighByte(input.charAt(startIndex), input.special)) {

					totalCost += 1;
				}
				// make sure that the previous non-ASCII mode code gets counted.
				if(previousMode == EncodingMode.C40
						||
				   previousMode == EncodingMode.TEXT
				        ||
				   previousMode == EncodingMode.X12) {

					totalCost += 1;
				}
				break;
			case 2:
				totalCost += 1;

				// Entering Base256 from another mode costs an extra word. Within a run, the loop
				// walks back over consecutive Base256 states, stopping once count passes 250; the
				// extra word is charged only when the run is exactly 250 long, e.g. 250 states
				// give count 250 and +1, while 251 give count 251 and nothing.
				if(previousMode != EncodingMode.BASE256) {
					totalCost += 1;
				} else {
					// keep track of the number of consecutive Base 256 characters.
					EncodingState current = this;
					int count = 0;

					while(current != null
							&&
					       current.mode == EncodingMode.BASE256
					            &&
					       count <= 250) {

						count += 1;
						current = current.previous;
					}
					if(count == 250) totalCost += 1;
				}

				// Switching into Base256 costs 1 more from ASCII and 2 more from C40, Text or X12.
				if(previousMode == EncodingMode.ASCII) {
					totalCost += 1;
				} else if(previousMode == EncodingMode.C40
							||
						  previousMode == EncodingMode.TEXT
				                   ||
						  previousMode == EncodingMode.X12) {

					totalCost += 2;
				}
				break;
			case 3:
			case 4:
			case 5:
				// X12 states cover three characters and cost 2; C40 and Text take measureRun's
				// result doubled, e.g. 2 from measureRun adds 4.
				if(mode == EncodingMode.X12) {
					totalCost += 2;
				} else {
					int[] chars = new int[1];
					int symbols = HighLevelEncoder.measureRun(input, startIndex, mode == EncodingMode.C40, chars);
					totalCost += symbols << 1;
				}
				// Latching in from ASCII or Base256 costs 1; moving between two different modes of
				// C40, Text and X12 costs 2; staying in the same mode costs nothing extra.
				if(previousMode == EncodingMode.ASCII
						||
				   previousMode == EncodingMode.BASE256) {

					totalCost += 1;

				} else if(previousMode != mode
							&&
						   (previousMode == EncodingMode.C40
							||
						    previousMode == EncodingMode.TEXT
				        		||
						    previousMode == EncodingMode.X12)) {

					totalCost += 2;
				}
				break;
			case 6:
				// EDIFACT costs 3 per state, with the same latch rules as C40, Text and X12.
				totalCost += 3;

				if(previousMode == EncodingMode.ASCII
						||
				   previousMode == EncodingMode.BASE256) {

					totalCost += 1;
				} else if (previousMode == EncodingMode.C40
						         ||
						   previousMode == EncodingMode.TEXT
				                 ||
						   previousMode == EncodingMode.X12) {

					totalCost += 2;
				}
				break;
		}

		cost = totalCost;
	}

	/**
	 * Uses the previous state's effective mode rather than its raw mode, so a state that falls
	 * back to ASCII is charged as ASCII; the first state behaves as if it followed ASCII.
	 */
	final int previousMode() {

		if(previous == null) return EncodingMode.ASCII;
		return previous.effectiveMode();
	}

	final int effectiveMode() {

		if(mode == EncodingMode.EDIFACT) {
			// EDIFACT runs shorter than four characters are treated as ASCII.
			if(length < 4) return EncodingMode.ASCII;

			// fall back to ASCII when the remaining characters fit into the unused symbol space
			int trailingPadding = trailingPadCount();
			if(trailingPadding > 0) {
				int symbols = cost + trailingPadding,
				    roundedSize = roundUpSize(symbols);

				// Example: cost 10 and one pad word give 11; if the rounded size is 12, the gap 1
				// is within 2 - 1, so the state counts as ASCII.
				if(roundedSize - symbols <= 2 - trailingPadding) return EncodingMode.ASCII;
			}
		}

		if(mode == EncodingMode.C40
				||
		   mode == EncodingMode.TEXT
		        ||
		   mode == EncodingMode.X12) {

			int symbols,
			    roundedSize;

			// A run that reaches the end of input and exactly fills a symbol size counts as ASCII.
			if(startIndex + length >= input.chars.length) {
				symbols = cost;
				roundedSize = roundUpSize(symbols);
				if(roundedSize - symbols == 0) return EncodingMode.ASCII;
			}

			// With one trailing ASCII word, the same exact-fit test is made on cost + 1.
			if(trailingPadCount() == 1) {
				symbols = cost + 1;
				roundedSize = roundUpSize(symbols);
				if(roundedSize - symbols == 0) return EncodingMode.ASCII;
			}
		}
		return mode;
	}

	// Number of ASCII code words needed for the at most four characters left after this state.
	private int trailingPadCount() {

		int totalLength = input.chars.length;
		int afterEnd = startIndex + length;

		// More than four characters remain, or none at all, so no padding is counted.
		if(totalLength - afterEnd > 4) {
			return 0;
		}

		if(afterEnd >= totalLength) {
			return 0;
		}

		// A single remaining character needs one ASCII word unless it is a high byte.
		if(totalLength - afterEnd == 1) {
			if(HighLevelEncoder.isHighByte(input.charAt(afterEnd), input.special)) return 0;
			else return 1;
		}

		if(totalLength - afterEnd == 2) {
			if(HighLevelEncoder.isHighByte(input.charAt(afterEnd), input.special)
					||
			   HighLevelEncoder.isHighByte(input.charAt(afterEnd + 1), input.special)) {

				return 0;
			} else if(CharClasses.isDigit(input.charAt(afterEnd)) && CharClasses.isDigit(input.charAt(afterEnd + 1))) {
				return 1;
			} else {
				return 2;
			}
		}

		if(totalLength - afterEnd == 3) {
			// Three characters count as 2 when two adjacent digits form a pair and the other
			// character is not a high byte; every other case gives 0.
			if(CharClasses.isDigit(input.charAt(afterEnd)) && CharClasses.isDigit(input.charAt(afterEnd + 1))
					&&
			   !HighLevelEncoder.isHighByte(input.charAt(afterEnd + 2), input.special)) {
				return 2;
			}
			if(CharClasses.isDigit(input.charAt(afterEnd + 1)) && CharClasses.isDigit(input.charAt(afterEnd + 2))
					&&
			   !HighLevelEncoder.isHighByte(input.charAt(afterEnd), input.special)) {
				return 2;
			}
			return 0;
		}

		// Four digits form two pairs, hence 2; anything else gives 0.
		if(CharClasses.isDigit(input.charAt(afterEnd))
				&&
		   CharClasses.isDigit(input.charAt(afterEnd + 1))
		        &&
		   CharClasses.isDigit(input.charAt(afterEnd + 2))
		        &&
		   CharClasses.isDigit(input.charAt(afterEnd + 3))) return 2;

		return 0;
	}

	/**
	 * FORCE_SQUARE and FORCE_RECTANGLE try their own table first; other shapes, or no fitting
	 * entry, fall through to the default table, and when nothing fits its last entry is returned.
	 */
	final int roundUpSize(int symbols) {

		switch(input.shape) {
			case FORCE_SQUARE:
				for(int size : squareSizes) {
					if(size >= symbols) {
						return size;
					}
				}
				break;
			case FORCE_RECTANGLE:
				for(int size : rectangleSizes) {
					if(size >= symbols) {
						return size;
					}
				}
				break;
		}

		for(int size : defaultSizes) {
			if(size >= symbols) {
				return size;
			}
		}
		return defaultSizes[defaultSizes.length - 1];
	}

	static byte[] singleByte(int value) {
		byte[] result = new byte[1];
		result[0] = (byte) value;
		return result;
	}

	static byte[] twoBytes(int value1, int value2) {
		byte[] result = new byte[2];
		result[0] = (byte) value1;
		result[1] = (byte) value2;
		return result;
	}

	// Packs three C40/Text values into two bytes.
	static void packTriple(byte[] bytes, int pos, int c1, int c2, int c3) {

		// The three values are base-40 digits plus one, split into high and low byte; e.g. 1, 2, 3
		// give 1600 + 80 + 3 + 1 = 1684, stored as 6 and 148.
		int code = (c1 & 0xFF) * 1600 + (c2 & 0xFF) * 40 + (c3 & 0xFF) + 1;
		bytes[pos] = (byte) (code / 256);
		bytes[pos + 1] = (byte) (code % 256);
	}

	/**
	 * Example: '0' maps to 4, 'A' to 14, '\r' to 0; characters outside the listed ones pass
	 * through unchanged.
	 */
	static int textValue(char c) {

		if(c == '\r') {
			return 0;
		} else if(c == '*') {
			return 1;
		} else if(c == '>') {
			return 2;
		} else if(c == ' ') {
			return 3;
		} else if(c >= '0' && c <= '9') {
			return c - 44;
		} else if(c >= 'A' && c <= 'Z') {
			return c - 51;
		} else {
			return c;
		}
	}

	/**
	 * Returns the shift set written before a non-basic character: 0 for control characters, 1 for
	 * excluded characters, 2 for the rest, using the C40 or Text predicates as requested.
	 */
	private static int classify(char c, boolean c40, int special) {

		if((c40
				&&
		    HighLevelEncoder.isControl(c))
		        ||
		   (!c40
		        && 
		    HighLevelEncoder.isControlChar(c))) {

			return 0;
		}
		if((c40
				&&
		    HighLevelEncoder.isExcluded(c, special))
		        ||
		   (!c40
		        && 
		    HighLevelEncoder.isExcludedChar(c, special))) {

			return 1;
		}
		return 2;
	}

	/**
	 * The special character always encodes as 27 and must be in shift set 2. In C40, '!' gives 0,
	 * '0' gives 4 and 'A' gives 14; in Text, 'A' gives 1 and 'a' gives 14, and with shift 0 values
	 * 1 to 3 become 0 to 2.
	 */
	private static int encodeValue(boolean c40, int shift, char c, int special) {

		if(c == special) {
			assert shift == 2;
			return 27;
		}
		if(c40) {
				if(c <= 31) return c;
				else if(c == ' ') return 3;
				else if(c <= 47) return c - 33;
				else if(c <= 57) return c - 44;
				else if(c <= 64) return c - 43;
				else if(c <= 90) return c - 51;
				else if(c <= 95) return c - 69;
				else if(c <= 127) return c - 96;
				else return c;
			}
			if(c == 0) {
				return 0;
			}

			if(shift == 0 && c <= 3) {
				return c - 1;
			}

			if(shift == 1 && c <= 31) {
				return c;
			}
			else if(c == ' ') return 3;
			else if(c >= 33 && c <= 47) return  c - 33;
			else if(c >= 48 && c <= 57) return  c - 44;
			else if(c >= 58 && c <= 64) return  c - 43;
			else if(c >= 65 && c <= 90) return  c - 64;
			else if(c >= 91 && c <= 95) return  c - 69;
			else if(c == 96) return 0;
			else if(c >= 97 && c <= 122) return  c - 83;
			else if(c >= 123 && c <= 127) return  c - 96;
			else return c;
	}

	/**
	 * Each basic character adds one value, each other low character a shift set and a value, and
	 * each high byte the pair 1, 30 followed by its low 7-bit form encoded the same way.
	 */
	final byte[] encodeBytes(boolean c40, int special) {

		char      c;
		List<Byte> bytes = new ArrayList<Byte>();

		for(int i = 0; i < length; i += 1) {
			c = input.charAt(startIndex + i);

			if((c40 && CharClasses.isC40Basic(c)) || (!c40 && CharClasses.isTextBasic(c))) {
				bytes.add((byte) encodeValue(c40, 0, c, special));
			} else if(!HighLevelEncoder.isHighByte(c, special)) {
				int set = classify(c, c40, special);

				bytes.add((byte) set);
				bytes.add((byte) encodeValue(c40, set, c, special));
			} else {
				// upper shift followed by the character without its high bit
				c = (char) ((c & 0xFF) - 128);
				if((c40
						&&
				   CharClasses.isC40Basic(c)) || (!c40 && CharClasses.isTextBasic(c))) {
						
					bytes.add((byte) 1);
					bytes.add((byte) 30);
					bytes.add((byte) encodeValue(c40, 0, c, special));
				} else {
					bytes.add((byte) 1);
					bytes.add((byte) 30);

					int set = classify(c, c40, special);

					bytes.add((byte) set);
					bytes.add((byte) encodeValue(c40, set, c, special));
				}
			}
		}

		// Only a run ending at the input's end may leave two values over; a zero value completes
		// the last triple.
		if(bytes.size() % 3 != 0) {
			assert((bytes.size() - 2) % 3 == 0 && startIndex + length == input.chars.length);
			bytes.add((byte) 0);
		}

		// Every triple becomes two bytes, e.g. six values give four bytes.
		byte[] packed = new byte[(bytes.size() / 3) << 1];
		int pos = 0;

		for(int i = 0; i < bytes.size(); i += 3) {
			packTriple(packed, pos,
					   bytes.get(i) & 0xFF,
					   bytes.get(i + 1) & 0xFF, 
					   bytes.get(i + 2) & 0xFF);
			pos += 2;
		}
		return packed;
	}
}
