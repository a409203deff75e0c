/*
 * Computes Reed-Solomon error correction in place: the leading entries of the array are data, and
 * the last ecBytes entries are overwritten with the remainder of the data polynomial, shifted by
 * ecBytes, divided by the generator polynomial. Generators are built once per degree and cached,
 * so index d in cachedGenerators holds the degree-d generator, starting from the constant 1 at
 * index 0.
 */
package unnamed;

import java.util.ArrayList;

/**
 * <p>Implements Reed-Solomon encoding, as the name implies.</p>
 *
 */
public final class ReedSolomonEncoder
{
    private final GaloisField field;
    private final ArrayList cachedGenerators;

    public ReedSolomonEncoder(GaloisField field)
    {
        this.field = field;
        this.cachedGenerators = new ArrayList();
        this.cachedGenerators.add(new GenericGFPoly(field, new int[]{1}));
    }

    private GenericGFPoly getGenerator(int degree)
    {
        if (degree >= this.cachedGenerators.size())
        {
            GenericGFPoly lastGenerator = (GenericGFPoly)this.cachedGenerators.get(this.cachedGenerators.size() - 1);

            for (int d = this.cachedGenerators.size(); d <= degree; ++d)
            {
                // The degree-d generator is the degree-(d-1) generator times the linear factor
                // with coefficients 1 and expTable[d-1+generatorBase]; asking for degree 3 on a
                // fresh cache builds degrees 1, 2 and 3 in turn.
                int[] coefficients = new int[]{1, this.field.expTable[d - 1 + this.field.generatorBase]};
                GenericGFPoly nextGenerator = new GenericGFPoly(this.field, coefficients);
                GenericGFPoly a = lastGenerator;
                GenericGFPoly b = nextGenerator;

                if (!a.field.equals(b.field))
                    throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");

                if (a.isZero() || b.isZero())
                {
                    lastGenerator = a.field.zero;
                }
                else
                {
                    int[] aCoefficients = a.coefficients;
                    int aLength = aCoefficients.length;
                    int[] bCoefficients = b.coefficients;
                    int bLength = bCoefficients.length;
                    // Schoolbook convolution: each pair of coefficient indices i and j adds its
                    // field product into position i+j.
                    int[] product = new int[aLength + bLength - 1];
                    for (int i = 0; i < aLength; ++i)
                    {
                        int aCoeff = aCoefficients[i];
                        for (int j = 0; j < bLength; ++j)
                            product[i + j] = GaloisField.add(product[i + j], a.field.multiply(aCoeff, bCoefficients[j]));
                    }

                    lastGenerator = new GenericGFPoly(a.field, product);
                }

                this.cachedGenerators.add(lastGenerator);
            }
        }

        return (GenericGFPoly)this.cachedGenerators.get(degree);
    }

    public final void encode(int[] toEncode, int ecBytes)
    {
        if (ecBytes == 0)
            throw new IllegalArgumentException("No error correction bytes");

        int dataBytes = toEncode.length - ecBytes;

        if (dataBytes <= 0)
            throw new IllegalArgumentException("No data bytes provided");

        GenericGFPoly generator = getGenerator(ecBytes);
        int[] infoCoefficients = new int[dataBytes];
        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes);

        GenericGFPoly info = new GenericGFPoly(this.field, infoCoefficients);
        info = info.multiplyByMonomial(ecBytes, 1);
        GenericGFPoly remainder = info.divide(generator)[1];
        int[] coefficients = remainder.coefficients;

        // The remainder can have fewer than ecBytes coefficients, so zeros fill the front, e.g.
        // ecBytes 4 with 3 coefficients writes one 0 and then the 3 values.
        int numZeroCoefficients = ecBytes - coefficients.length;

        for (int i = 0; i < numZeroCoefficients; ++i)
            toEncode[dataBytes + i] = 0;

        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }
}
