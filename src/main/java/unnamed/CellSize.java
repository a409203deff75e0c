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
			CellSize size2 = (CellSize)o;
			return size2.width == this.width && size2.height == this.height;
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

	@Override
	public final int compareTo(Object o) {
		CellSize size2 = ((CellSize)o);
		int difference = 0;
		if ((difference = this.width - size2.width) != 0) {
			return difference;
		} else {
			return this.height - size2.height;
		}
	}
}
