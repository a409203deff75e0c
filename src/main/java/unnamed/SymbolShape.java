package unnamed;

/** Data Matrix shape, in the order of the option index. */
public enum SymbolShape {
	FORCE_NONE, FORCE_SQUARE, FORCE_RECTANGLE
}
