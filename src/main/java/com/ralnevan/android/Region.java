/*
 * Region identifiers, with lookup by ordinal and a name that serves as the key in the development
 * config. Unknown input falls back to JP.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

/**
 * Region identifiers.
 */
public enum Region {
    US, JP, CN
    ;

    /**
     * Linear search over the ordinals: fromIndex(2) gives CN, while 5 or -1 logs an error and
     * returns JP.
     */
    public static Region fromIndex(int index) {
        for (Region region : Region.values()) {
            if (index == region.ordinal()) {
                return region;
            }
        }
        Logger.error("Ralnevan", "unknown region:" + index);
        return JP;

    }


    @Override
    public String toString() {

        switch (this) {
            case US:
                return "US";
            case JP:
                return "JP";
            case CN:
                return "CN";
        }
        // Reached only if a constant lacks a case above.
        Logger.error("Ralnevan", "unknown region:" + this);
        return "JP";

    }


}
