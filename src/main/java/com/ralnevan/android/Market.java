/*
 * Converts between the two markets and their short codes. fromCode and toString are inverses for
 * "amkt" and "mbga", and any other input maps to RALNEVAN.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

/**
 * Ralnevan Market code
 */
public enum Market {
    RALNEVAN, GOOGLE_ANDROID_MARKET
    ;

    public static Market fromCode(String market) {
        // A null, empty or blank code defaults to RALNEVAN without logging a warning.
        if (market == null || market.trim().length() == 0) {
            return RALNEVAN;
        }

        // The code is trimmed and lower-cased, so " AMKT " matches GOOGLE_ANDROID_MARKET.
        String code = market.trim().toLowerCase();
        if (code.equals("amkt")) {
            return GOOGLE_ANDROID_MARKET;
        } else if (code.equals("mbga")) {
            return RALNEVAN;
        } else {
            Logger.warn("Ralnevan", "unknown market code:" + market);
            return RALNEVAN;
        }
    }
    


    @Override
    public String toString() {
        switch (this) {
            case RALNEVAN:
                return "mbga";
            case GOOGLE_ANDROID_MARKET:
                return "amkt";
        }

        // Reached only if a constant is added without a case above; it falls back to the default
        // market's code.
        return "mbga";
    }



}
