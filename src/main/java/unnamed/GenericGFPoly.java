/*
 * Holds a normalised coefficient array over one GaloisField. The constructor drops leading zeros,
 * so degree and isZero need only the array's length and its first entry. divide performs long
 * division and returns both the quotient and the remainder.
 */
package unnamed;

import java.util.Arrays;

/** A polynomial over a GaloisField; coefficients run from the highest degree down. */
final class GenericGFPoly {
	final GaloisField field;
	final int[] coefficients;

	GenericGFPoly(GaloisField field, int[] coefficients) {
		this.field = field;
		// leading zeros are dropped, except in the zero polynomial itself
		int first = 0;
		// {0, 0, 3} keeps {3}, while {0, 0} keeps {0}.
		while (first < coefficients.length - 1 && coefficients[first] == 0) {
			first++;
		}
		this.coefficients = Arrays.copyOfRange(coefficients, first, coefficients.length);
	}

	int degree() {
		return coefficients.length - 1;
	}

	boolean isZero() {
		return coefficients[0] == 0;
	}

	GenericGFPoly multiplyByMonomial(int degree, int coefficient) {
		if (coefficient == 0) {
			return field.zero;
		}
		// The extra slots stay zero and act as the shift: {a, b} times c·x^2 gives {a·c, b·c, 0,
		// 0}.
		int[] product = new int[coefficients.length + degree];
		for (int i = 0; i < coefficients.length; i++) {
			product[i] = field.multiply(coefficients[i], coefficient);
		}
		return new GenericGFPoly(field, product);
	}

	/** Returns the quotient and the remainder of the division by other. */
	GenericGFPoly[] divide(GenericGFPoly other) {
		if (other.isZero()) {
			throw new IllegalArgumentException("Divide by 0");
		}
		int[] remainder = coefficients.clone();
		int[] quotient = new int[Math.max(1, remainder.length - other.degree())];
		int inverseLead = field.inverse(other.coefficients[0]);
		// Each step clears remainder[i] by XOR-ing in the divisor, scaled so that its lead equals
		// that entry.
		for (int i = 0; i < remainder.length - other.degree(); i++) {
			int scale = field.multiply(remainder[i], inverseLead);
			quotient[i] = scale;
			for (int j = 0; j < other.coefficients.length; j++) {
				remainder[i + j] = GaloisField.add(remainder[i + j], field.multiply(other.coefficients[j], scale));
			}
		}
		int start = Math.max(0, remainder.length - other.degree());
		// The remainder is the last degree entries. A constant divisor has degree 0, so start
		// equals the length and the remainder is {0}.
		int[] rest = start < remainder.length ? Arrays.copyOfRange(remainder, start, remainder.length) : new int[]{0};
		return new GenericGFPoly[]{new GenericGFPoly(field, quotient), new GenericGFPoly(field, rest)};
	}
}
