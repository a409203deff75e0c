package unnamed;

import com.google.zxing.common.BitMatrix;

/** A matrix of dark (true) and light modules, one bit per module. */
public final class ModuleMatrix {
	public final int width;
	public final int height;
	private final BitMatrix bits;

	public ModuleMatrix(int width, int height) {
		this(new BitMatrix(width, height));
	}

	ModuleMatrix(BitMatrix bits) {
		this.bits = bits;
		this.width = bits.getWidth();
		this.height = bits.getHeight();
	}

	public final boolean get(int x, int y) {
		return bits.get(x, y);
	}

	public final void setRegion(int left, int top, int width, int height) {
		bits.setRegion(left, top, width, height);
	}
}
