/*
 * Document kinds are sent to the native layer by ordinal, LEGAL 0, AGREEMENT 1 and CONTACT 2, so
 * their order matters.
 */
package com.ralnevan.android.social.jp;

public enum DocumentType {
	
    LEGAL,
    AGREEMENT,
    CONTACT,
	
}
