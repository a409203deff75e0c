/*
 * Builds exp and log tables for GF(size) from the primitive polynomial, so that multiply and
 * inverse are table lookups; zero is the shared zero polynomial for GenericGFPoly.
 */
package unnamed;

/** Arithmetic in GF(size), size a power of two, built from a primitive polynomial. */
final class GaloisField {
	final int[] expTable;
	private final int[] logTable;
	final int generatorBase;
	final GenericGFPoly zero;
	private final int size;

	GaloisField(int primitive, int size, int generatorBase) {
		this.size = size;
		this.generatorBase = generatorBase;
		expTable = new int[size];
		logTable = new int[size];
		int x = 1;
		for (int i = 0; i < size; i++) {
			expTable[i] = x;
			x <<= 1;
			if (x >= size) {
				x = (x ^ primitive) & (size - 1);
			}
		}
		for (int i = 0; i < size - 1; i++) {
			logTable[expTable[i]] = i;
		}
		zero = new GenericGFPoly(this, new int[]{0});
	}

	static int add(int a, int b) {
		return a ^ b;
	}

	int multiply(int a, int b) {
		if (a == 0 || b == 0) {
			return 0;
		}
		// Logs add modulo size - 1; in GF(256), logs 200 and 100 give 300 % 255 = 45.
		return expTable[(logTable[a] + logTable[b]) % (size - 1)];
	}

	int inverse(int a) {
		return expTable[size - 1 - logTable[a]];
	}
}
