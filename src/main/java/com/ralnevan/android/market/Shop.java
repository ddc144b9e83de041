/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralnevan.android.market;

public final class Shop {
}
