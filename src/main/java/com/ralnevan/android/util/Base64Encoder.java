package com.ralnevan.android.util;

/**
* Class for performing MIME-like BASE64 encoding.
*/
public class Base64Encoder {
    /**
     * The final size check runs only when assertions are enabled for this class.
     */
    static private boolean assertionsDisabled = !Base64Encoder.class.desiredAssertionStatus();
    /**
     * Encodes an array of input bytes to BASE64.
     * @param {byte[]} input Input bytes array to encode.
     * @return {byte[]} Output array of encoded BASE64 bytes.
     */
    public static byte[] encode(byte[] input) {
        final int length = input.length;
        final Encoder state = new Encoder();
        // Each full 3-byte group becomes 4 characters. With padding, 10 bytes give 12+4 = 16.
        // Without padding, 10 bytes give 12+2 = 14.
        int outputSize = length / 3 * 4;
        if (state.doPadding) {
            if (length % 3 > 0) {
                outputSize += 4;
            }
        } else {
            switch (length % 3) {
            case 1: {
                outputSize += 2;
            }
            break;

            case 2: {
                outputSize += 3;
            }
            break;
            }
        }
        // One line break is added per started 57-byte input line, two bytes when CR is used. For
        // example, 100 bytes need 2 breaks.
        if (state.doNewline && length > 0) {
            outputSize += (((length - 1) / 57) + 1)
                    * (state.doCr ? 2 : 1);
        }
        state.output = new byte[outputSize];
        state.process(input, length);
        // The output is returned untrimmed, so process must fill exactly outputSize bytes.
        if (!assertionsDisabled && !(state.outputPosition == outputSize)) throw new AssertionError();
        return state.output;
    }

    /** Un-instantiatable class */
    private Base64Encoder() {
    }
}
