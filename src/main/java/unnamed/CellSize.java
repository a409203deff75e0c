/*
 * Immutable width and height pair used for the module-size tables, with value equality, a hash
 * that agrees with it, and ordering by width and then height.
 */
package unnamed;

public final class CellSize implements Comparable {
	public final int width;
	public final int height;

	public CellSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof CellSize) {
			CellSize other = (CellSize)o;
			return other.width == this.width && other.height == this.height;
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		int hash = 17;
		hash = 31*hash + this.width;
		hash = 31*hash + this.height;
		return hash;
	}

	@Override
	public final String toString() {
		return this.getClass().getName() + "[width=" + this.width + ",height=" + this.height + "]";
	}

	/**
	 * Heights are compared only when widths tie, so (10, 30) sorts before (12, 8); passing
	 * anything other than a CellSize throws ClassCastException.
	 */
	@Override
	public final int compareTo(Object o) {
		CellSize other = ((CellSize)o);
		int difference = 0;
		if ((difference = this.width - other.width) != 0) {
			return difference;
		} else {
			return this.height - other.height;
		}
	}
}
