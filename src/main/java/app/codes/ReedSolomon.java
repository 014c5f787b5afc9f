/*
 * Does Reed-Solomon error-correction coding over a binary Galois field built from the primitive
 * polynomial given to the constructor. The constructor fills the exp and log tables.
 * buildGenerator must then run before encodeInts or encodeBytes, which divide the data by that
 * generator to produce the check symbols.
 */
package app.codes;

public class ReedSolomon {
    public int degree;
    public int[] generator;
    public int[] expTable;
    public int[] logTable;
    public int maxIndex;

    /**
     * The field size comes from the bit length of poly. With poly 19 (binary 10011), count becomes
     * 5, bitsBit 16 and maxIndex 15, so the field has 16 elements and expTable lists the 15
     * nonzero powers.
     */
    public ReedSolomon(int poly) {
        maxIndex = 0;
        degree = 0;

        int count = 0;
        int bitLen = 1;
        while (bitLen <= poly) {
            count += 1;
            bitLen = bitLen << 1;
        }

        int bitsBit = (bitLen >> 1);
        int bits = (1 << (count - 1));
        maxIndex = bits - 1;

        logTable = new int[bits];
        expTable = new int[maxIndex];

        int value = 1;
        for (int i = 0; i < maxIndex; ++i) {
            expTable[i] = value;
            logTable[value] = i;

            value = value << 1;
            // When the shift reaches the top bit, XOR with poly clears that bit and reduces the
            // value back into the field.
            if ((value & bitsBit) > 0) {
                value ^= poly;
            }
        }
    }

    /**
     * Drops the tables, so encoding with this instance afterwards has no tables to use.
     */
    public void clear() {
        logTable = new int[0];
        expTable = new int[0];
        generator = new int[0];
    }

    /**
     * Multiplies in one factor per root, starting at the power start_pow and rising by one each
     * time. generator[degree] stays 1.
     */
    public void buildGenerator(int degree, int start_pow) {
        generator = new int[degree + 1];
        this.degree = degree;

        int i, j, k;
        generator[0] = 1;
        for (i = 1; i <= degree; ++i) {
            generator[i] = 1;
            for (j = i - 1; j > 0; --j) {
                // Zero has no logarithm, so a zero coefficient is not scaled.
                if (generator[j] > 0) {
                    generator[j] = expTable[(logTable[generator[j]] + start_pow) % maxIndex];
                }
                generator[j] ^= generator[j - 1];
            }
            generator[0] = expTable[(logTable[generator[0]] + start_pow) % maxIndex];
            start_pow++;
        }
    }

    /**
     * Works as a shift register. results needs at least degree slots, and results[degree-1] holds
     * the highest check symbol.
     */
    public void encodeInts(int count, int[] data, int[] results) {
        int i, j;
        for (i = 0; i < degree; ++i) {
            results[i] = 0;
        }

        for (i = 0; i < count; ++i) {
            // The feedback is the incoming symbol plus the top remainder term. Field
            // multiplication is done by adding logs modulo maxIndex.
            int info = data[i] ^ results[degree - 1];
            for (j = degree - 1; j > 0; --j) {
                if ((info > 0) && (generator[j] > 0)) {
                    results[j] = (results[j - 1] ^ expTable[(logTable[info] + logTable[generator[j]]) % maxIndex]);
                } else {
                    results[j] = results[j - 1];
                }
            }
            if ((info > 0) && (generator[0] > 0)) {
                results[0] = expTable[(logTable[info] + logTable[generator[0]]) % maxIndex];
            } else {
                results[0] = 0;
            }
        }
    }

    /**
     * Applies the same division as encodeInts to byte arrays, narrowing each result to a byte.
     */
    public void encodeBytes(int count, byte[] data, byte[] reults) {
        int i, j;
        for (i = 0; i < degree; ++i) {
            reults[i] = 0;
        }

        for (i = 0; i < count; ++i) {
            int info = data[i] ^ reults[degree - 1];
            for (j = degree - 1; j > 0; --j) {
                if ((info > 0) && (generator[j] > 0)) {
                    reults[j] = (byte) (reults[j - 1] ^ expTable[(logTable[info] + logTable[generator[j]]) % maxIndex]);
                } else {
                    reults[j] = reults[j - 1];
                }
            }
            if ((info > 0) && (generator[0] > 0)) {
                reults[0] = (byte) expTable[(logTable[info] + logTable[generator[0]]) % maxIndex];
            } else {
                reults[0] = 0;
            }
        }
    }
}
