/*
 * Maps each mode number to the case label of EncodingState's cost switch. Each assignment is
 * guarded separately, so a NoSuchFieldError leaves only that entry at 0, which matches no case.
 */
package unnamed;

// Switch labels for the encoding modes, indexed by mode - 1.
final class ModeTables {
	static final int[] modeCodes = new int[EncodingMode.values().length];
	static {

		try { modeCodes[EncodingMode.ASCII - 1] = 1; } catch (NoSuchFieldError e) { }
		try { modeCodes[EncodingMode.BASE256 - 1] = 2; } catch (NoSuchFieldError e) { }
		try { modeCodes[EncodingMode.C40 - 1] = 3; } catch (NoSuchFieldError e) { }
		try { modeCodes[EncodingMode.TEXT - 1] = 4; } catch (NoSuchFieldError e) { }
		try { modeCodes[EncodingMode.X12 - 1] = 5; } catch (NoSuchFieldError e) { }
		try { modeCodes[EncodingMode.EDIFACT - 1] = 6; } catch (NoSuchFieldError e) { }
	}
}
