/*
 * Converts a module matrix into rectangles that cover its set modules, shifted by the quiet zone,
 * and records the overall size with that margin on every side. A row pass adds one rectangle per
 * horizontal run, then a column pass adds vertical runs, so one module can lie in both kinds.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

public final class MatrixRectangles {
	public Rectangle[] rectangles;
	public Dimension size;

	public MatrixRectangles(ModuleMatrix matrix, int quietZone) {
		int matrixWidth = matrix.width;
		int matrixHeight = matrix.height;
		ArrayList<Rectangle> rectangles = new ArrayList<Rectangle>(matrixWidth * matrixHeight / 3);
		boolean current = false;
		int x;
		int y;

		// horizontal runs of set modules, one rectangle per run
		for(y = 0; y < matrixHeight; ++y) {
			// runStart is the run's left edge in output coordinates and x is its length; column 0
			// always matches previous, so x reaches 1 before the first change.
			int runStart = quietZone;
			x = 0;
			boolean previous = matrix.get(0, y);

			for(int column = 0; column < matrixWidth; ++column) {
				if ((current = matrix.get(column, y)) != previous) {
					// A change to unset closes a set run: for a row 0,1,1,0 with quietZone 2 this
					// adds Rectangle(3, y + 2, 2, 1).
					if (!current) {
						rectangles.add(new Rectangle(runStart, y + quietZone, x, 1));
					}

					previous = current;
					runStart += x;
					x = 1;
				} else {
					++x;
				}
			}

			// A set run that reaches the right edge has no closing change, so it is added here.
			current = matrix.get(matrixWidth - 1, y);
			if (current) {
				rectangles.add(new Rectangle(runStart, y + quietZone, x, 1));
			}
		}

		// vertical runs of set modules longer than one module
		for(x = 0; x < matrixWidth; ++x) {
			int runStart = quietZone;
			y = 0;
			boolean previous = matrix.get(x, 0);

			for(int row = 0; row < matrixHeight; ++row) {
				if ((current = matrix.get(x, row)) != previous) {
					// A single set module in mid-column is skipped, because the row pass already
					// covers it.
					if (!current && y > 1) {
						rectangles.add(new Rectangle(x + quietZone, runStart, 1, y));
					}

					previous = current;
					runStart += y;
					y = 1;
				} else {
					++y;
				}
			}

			current = matrix.get(x, matrixHeight - 1);
			if (current) {
				rectangles.add(new Rectangle(x + quietZone, runStart, 1, y));
			}
		}

		this.rectangles = rectangles.toArray(n -> new Rectangle[n]);
		int margins = quietZone << 1;
		// A 21 by 21 matrix with quietZone 4 gives a 29 by 29 size.
		size = new Dimension(matrixWidth + margins, matrixHeight + margins);
	}
}
