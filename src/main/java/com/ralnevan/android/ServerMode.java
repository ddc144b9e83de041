/*
 * Server connection modes, each with a numeric code that native code receives. getCode numbers the
 * modes in declaration order but skips UNKNOWN, and fromCode maps each code back to its mode.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

/**
 * Server connection modes.
 */
public enum ServerMode {
    SANDBOX, PRODUCTION, UNKNOWN, RESERVED0, RESERVED1, RESERVED2, RESERVED3
    ;

    /**
     * Converts a server mode code into a ServerMode.
     * 
     * @param serverType The server mode code requested.
     * @return The ServerMode associated with the code. If it is not recognized,
     *         it will return UNKNOWN.
     */
    public static ServerMode fromCode(int serverType) {
        // Codes 0 and 1 equal the ordinals. After UNKNOWN (ordinal 2), each reserved mode's code
        // is its ordinal minus one, so fromCode(2) gives RESERVED0 (ordinal 3) and fromCode(5)
        // gives RESERVED3.
        if (serverType == ServerMode.SANDBOX.ordinal()) {
            return SANDBOX;
        } else if (serverType == ServerMode.PRODUCTION.ordinal()) {
            return PRODUCTION;
        } else if (serverType == ServerMode.RESERVED0.ordinal() - 1) {
            return RESERVED0;
        } else if (serverType == ServerMode.RESERVED1.ordinal() - 1) {
            return RESERVED1;
        } else if (serverType == ServerMode.RESERVED2.ordinal() - 1) {
            return RESERVED2;
        } else if (serverType == ServerMode.RESERVED3.ordinal() - 1) {
            return RESERVED3;
        } else {
            // Any other value, such as 6 or 100, logs a warning and yields UNKNOWN.
            Logger.warn("Ralnevan", "unknown server mode:" + Integer.toString(serverType));
            return UNKNOWN;
        }
    }

    public int getCode() {
        switch (this) {
            case SANDBOX:
                return 0;
            case PRODUCTION:
                return 1;
            case RESERVED0:
                return 2;
            case RESERVED1:
                return 3;
            case RESERVED2:
                return 4;
            case RESERVED3:
                return 5;
        }

        // Only UNKNOWN reaches here, so its code is -1, which fromCode maps back to UNKNOWN.
        return -1;

    }
}
