/*
 * Maps integer handles to objects, so an object can be named by a string key and fetched or taken
 * back later. One process-wide instance hands out the ids, and all access goes through its
 * synchronized methods.
 */
package com.ralnevan.android.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ObjectRegistry {
    private static ObjectRegistry instance = null;
    /**
     * Last id given out; 0 means none yet.
     */
    private int nextId = 0;
    /**
     * Keys are the decimal strings of registered ids, so lookups pass "3", not 3.
     */
    private Map entries = Collections.synchronizedMap(new HashMap());

    private ObjectRegistry() {}

    public static ObjectRegistry getInstance() {
        if (instance == null) {
            try {
                // The class object, looked up by name, serves as the lock.
                final Class classObject = Class.forName("com.ralnevan.android.util.ObjectRegistry");
                synchronized (classObject) {
                    if (instance == null) {
                        instance = new ObjectRegistry();
                    }
                }
            } catch (Exception e) {
                // If the lookup fails, the stack trace is printed, instance stays null, and null
                // is returned.
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * Ids start at 1 and grow by one per call. A removed id is never handed out again. For
     * example, register returns 3 and get("3") finds that entry.
     */
    public final synchronized int register(final Object entry) {
        ++nextId;
        // Registering the same object twice gives two ids that both map to it.
        entries.put(Integer.toString(nextId), entry);
        return nextId;
    }

    public final synchronized Object remove(final String key) {
        // Returns the removed object, or null when the key was never registered or was already
        // removed.
        return entries.remove(key);
    }

    public final synchronized Object get(final String key) {
        return entries.get(key);
    }
}
