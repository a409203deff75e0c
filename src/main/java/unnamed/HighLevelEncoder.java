/*
 * Finds the cheapest encoding of a text by dynamic programming over positions and modes. encode
 * builds an EncoderInput; findOptimalEncoding seeds states at position 0 and, for each position in
 * turn, expands every stored state through expandState, which creates candidate EncodingStates and
 * keeps only the cheapest per position and effective mode through putIfCheaper. measureRun sizes
 * C40 and Text runs both for expansion and for state costs. The winning final state is turned into
 * bytes by EncodingResult and returned as a string.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class HighLevelEncoder {
	
	private static char[] excludedChars = {};

	private HighLevelEncoder() {}

	/**
	 * The special character is never a high byte, even when its value lies in 128 to 255.
	 */
	static boolean isHighByte(char c, int special) { return c != special && c >= 128 && c <= 255; }
	static boolean isControl(char c) { return c <= 31; }
	static boolean isExcluded(char c, int special) {

		for(char ec : excludedChars) if(ec == c) return true;
		return c == special;
	}

	static boolean isControlChar(char c) { return isControl(c); }
	static boolean isExcludedChar(char c, int special) { return isExcluded(c, special); }

	public static String encode(String text, Charset charset, int special, SymbolShape shape) {

		int mode = 0;

		// When a wrapper check matches, the text is trimmed by seven leading and two trailing
		// characters and mode 5 or 6 is passed to EncoderInput; otherwise mode stays 0.
		if(text.startsWith("")
				&&
		   text.endsWith("")) {

			mode = 5;
			text = text.substring(7, text.length() - 2);
		} else if(text.startsWith("")
					&&
				  text.endsWith("")) {

			mode = 6;
			text = text.substring(7, text.length() - 2);
		}

		EncoderInput input = new EncoderInput(text, charset, special, shape, mode);
		EncodingResult result = findOptimalEncoding(input);
		// ISO-8859-1 maps each byte to the char of the same value, so the string carries the bytes
		// unchanged.
		return new String(result.bytes, StandardCharsets.ISO_8859_1);
	}
	
	// Keeps the candidate only if it is cheaper than the state already stored for its position and mode.
	private static void putIfCheaper(EncodingState[][] states, EncodingState candidate) {

		// States are filed under the number of characters consumed and their effective mode, so a
		// state that falls back to ASCII competes with plain ASCII states; on equal cost the first
		// one stored is kept.
		int charsDone = candidate.startIndex + candidate.length;
		int mode = candidate.effectiveMode();
		if(states[charsDone][mode - 1] == null
				||
		   states[charsDone][mode - 1].cost > candidate.cost) {

			states[charsDone][mode - 1] = candidate;
		}
	}

	// Returns the number of code words of a C40 (c40 set) or Text run starting at startIndex;
	// outCharsUsed[0] receives the number of characters consumed.
	static int measureRun(EncoderInput input, int startIndex, boolean c40, int[] outCharsUsed) {

		int symbols = 0;
		char c;

		// Per character, values are counted as 1 for basic, 2 for shifted, 3 for upper-shifted
		// basic and 4 for other upper-shifted characters.
		for(int i = startIndex; i < input.chars.length; i += 1) {
			// An ECI anywhere in the run rejects it: 0 is returned and no state is added.
			if(input.isEci(i)) {
				outCharsUsed[0] = 0;
				return 0;
			}

			c = input.charAt(i);

			if((c40 && CharClasses.isC40Basic(c))
					||
			  (!c40 && CharClasses.isTextBasic(c))) {

				symbols += 1;
			} else if(!isHighByte(c, input.special)) {

				symbols += 2;
			} else if((c &= 0xFF) >= 128
						&&
					  ((c40 && CharClasses.isC40Basic((char) (c - 128)))
					    ||
					   (!c40 && CharClasses.isTextBasic((char) (c - 128))))) {

				symbols += 3;
			} else {

				symbols += 4;
			}

			// The run stops at the first character where the values fill whole triples, or leave
			// two at the input's end; e.g. three basic characters give 3 values, returning 1 and
			// three characters used.
			if((symbols % 3) == 0
					||
			   ((symbols - 2) % 3) == 0 && i + 1 == input.chars.length) {

				outCharsUsed[0] = i - startIndex + 1;
				return (int) Math.ceil(symbols / 3.0);
			}
		}

		// The input ended without such a boundary, so the run is rejected.
		outCharsUsed[0] = 0;
		return 0;
	}

	// Adds all states reachable from the given state at position from.
	private static void expandState(EncoderInput input, EncodingState[][] states,
			                        int from, EncodingState state) {

		// An ECI position can only be consumed as a one-character ASCII state.
		if(input.isEci(from)) {
			putIfCheaper(states, new EncodingState(input, EncodingMode.ASCII, from, 1, state));
			return;
		}

		char curChar = input.charAt(from);

		// From any effective mode but EDIFACT, candidates are ASCII (a digit pair in one word),
		// C40, Text, X12 for three X12 characters, and one Base256 character; EDIFACT states only
		// continue with EDIFACT below.
		if(state == null
				||
		   state.effectiveMode() != EncodingMode.EDIFACT) {
			// two digits fit into one ASCII code word

			if(CharClasses.isDigit(curChar) && input.hasAhead(from, 2) && CharClasses.isDigit(input.charAt(from + 1))) {
				putIfCheaper(states, new EncodingState(input, EncodingMode.ASCII, from, 2, state));
			} else {
				putIfCheaper(states, new EncodingState(input, EncodingMode.ASCII, from, 1, state));
			}

			int[] modes = { EncodingMode.C40, EncodingMode.TEXT },
				  chars = new int[1];
			for(int i = 0; i < 2; i++) {

				final int mode = modes[i];
				int symbols = measureRun(input, from, mode == EncodingMode.C40, chars);
				if(symbols > 0) {
					putIfCheaper(states, new EncodingState(input, mode, from, chars[0], state));
				}
			}

			if(input.hasAhead(from, 3)
					&&
			   CharClasses.isX12(input.charAt(from))
			        &&
			   CharClasses.isX12(input.charAt(from + 1))
			        &&
			   CharClasses.isX12(input.charAt(from + 2))) {

				putIfCheaper(states, new EncodingState(input, EncodingMode.X12, from, 3, state));
			}

			putIfCheaper(states, new EncodingState(input, EncodingMode.BASE256, from, 1, state));
		}

		// EDIFACT runs of one to three characters
		int i;
		// Adds EDIFACT states of one, two and three characters, stopping at the first non-EDIFACT
		// character or the input's end; a fourth is tried only if all three matched.
		for(i = 0; i < 3; i++) {
			if(!input.hasAhead(from + i, 1)
					||
			    !CharClasses.isEdifact(input.charAt(from + i))) {
				break;
			}

			putIfCheaper(states, new EncodingState(input, EncodingMode.EDIFACT, from, i + 1, state));
		}

		if(i == 3
				&&
		   input.hasAhead(from, 4)
		        &&
		   CharClasses.isEdifact(input.charAt(from + 3))) {

			putIfCheaper(states, new EncodingState(input, EncodingMode.EDIFACT, from, 4, state));
		}
	}

	// states[i][mode - 1] holds the cheapest state that has consumed i characters.
	private static EncodingResult findOptimalEncoding(EncoderInput input) {

		// One row per number of consumed characters, one column per mode, indexed mode - 1.
		EncodingState[][] states = new EncodingState[input.chars.length + 1][6];

		expandState(input, states, 0, null);

		for(int i = 1; i <= input.chars.length; i += 1) {

			for(int j = 0; j < 6; j += 1) {
				if(states[i][j] != null
						&&
				   i < input.chars.length) {

					// States in the last row have nothing left to read, so they are not expanded.
					expandState(input, states, i, states[i][j]);
				}
			}
			// Expansion only moves forward, so row i - 1 is never read again; its states stay
			// reachable through previous links.
			for(int j = 0; j < 6; j += 1) {
				states[i - 1][j] = null;
			}
		}

		int minimalJ = -1,
		    minimalCost = Integer.MAX_VALUE;

		for(int j = 0; j < 6; j += 1) {
			if(states[input.chars.length][j] != null) {
				EncodingState state = states[input.chars.length][j];
				int currentCost = state.cost;

				// States in columns 1 to 3 are charged one extra word when finishing.
				if(j > 0 && j <= 3) currentCost += 1;

				if(currentCost < minimalCost) {
					minimalCost = currentCost;
					minimalJ = j;
				}
			}
		}

		// No complete encoding was found; the exception carries the input's string form.
		if(minimalJ < 0) throw new IllegalStateException(input + "");

		return new EncodingResult(states[input.chars.length][minimalJ]);
	}
}
