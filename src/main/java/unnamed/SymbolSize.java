package unnamed;

import com.google.zxing.Dimension;

/** A symbol size in modules. */
public final class SymbolSize {
	final Dimension dimension;

	public SymbolSize(int width, int height) {
		dimension = new Dimension(width, height);
	}
}
