/*
 * Writes standard Base64 into the inherited output buffer, three input bytes to four characters,
 * with padding, line feeds and carriage returns switched by its public flags.
 */
package com.ralnevan.android.util;

/**
 * Base64 encoding state for Base64Encoder: padded, with a line feed after every 76 characters
 * and at the end.
 */
final class Encoder extends Base64State {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    public boolean doPadding = true;
    public boolean doNewline = true;
    public boolean doCr = false;

    /**
     * Encodes the first len bytes of input into output, from outputPosition on.
     */
    public void process(byte[] input, int len) {
        // The line length is counted per call, so each process call starts a fresh line.
        int lineChars = 0;
        for (int i = 0; i < len; i += 3) {
            int n = Math.min(3, len - i);
            int bits = (input[i] & 0xff) << 16;
            if (n > 1) bits |= (input[i + 1] & 0xff) << 8;
            if (n > 2) bits |= input[i + 2] & 0xff;
            for (int k = 0; k < 4; k++) {
                // n input bytes fill n+1 characters; for the single byte 0x4D the indices are 19
                // and 16, giving TQ, then == when padding is on.
                if (k <= n) {
                    output[outputPosition++] = ALPHABET[(bits >> (18 - 6 * k)) & 0x3f];
                } else if (doPadding) {
                    output[outputPosition++] = '=';
                }
            }
            lineChars += 4;
            // Both conditions share one branch, so 57 bytes make 76 characters followed by a
            // single line feed, not two.
            if (doNewline && (lineChars == 76 || i + 3 >= len)) {
                if (doCr) output[outputPosition++] = '\r';
                output[outputPosition++] = '\n';
                lineChars = 0;
            }
        }
    }
}
