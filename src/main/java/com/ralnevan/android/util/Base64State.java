package com.ralnevan.android.util;

/**
 * Internal encoder state
 */
abstract class Base64State {
    /**
     * Base64Encoder allocates output at its computed size and afterwards checks outputPosition
     * against that size.
     */
    public byte[] output;
    public int outputPosition;
}
