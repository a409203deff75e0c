/*
 * Holds a fixed table of Data Matrix symbol dimensions built once when the class loads: the
 * squares first in ascending size, then the rectangles.
 */
package unnamed;

/** The 30 ECC 200 Data Matrix symbol sizes (24 square, 6 rectangular). */
public final class DataMatrixSymbolInfo {
	public static final DataMatrixSymbolInfo[] SYMBOLS = new DataMatrixSymbolInfo[30];

	static {
		int[] square = {10, 12, 14, 16, 18, 20, 22, 24, 26, 32, 36, 40, 44, 48, 52, 64, 72, 80, 88, 96, 104, 120, 132, 144};
		for (int i = 0; i < square.length; i++) {
			SYMBOLS[i] = new DataMatrixSymbolInfo(square[i], square[i]);
		}
		// Each pair is width then height, so every rectangle is wider than tall; they fill indexes
		// 24 to 29, after the 24 squares.
		int[][] rectangles = {{18, 8}, {32, 8}, {26, 12}, {36, 12}, {36, 16}, {48, 16}};
		for (int i = 0; i < rectangles.length; i++) {
			SYMBOLS[square.length + i] = new DataMatrixSymbolInfo(rectangles[i][0], rectangles[i][1]);
		}
	}

	private final int width;
	private final int height;

	private DataMatrixSymbolInfo(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getSymbolWidth() {
		return width;
	}

	public final int getSymbolHeight() {
		return height;
	}
}
