package com.ralnevan.android.util;

/**
 * Declares no members.
 */
public final class Placeholder {
}
