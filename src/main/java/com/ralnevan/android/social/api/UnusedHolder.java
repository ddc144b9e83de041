/*
 * Empty final class with no fields or methods.
 */
package com.ralnevan.android.social.api;

public final class UnusedHolder {
}
