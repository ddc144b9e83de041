/*
 * Holds only a static namespace string and declares no methods.
 */
package com.ralnevan.android.social.jp;

public final class JpTextData {
	private static final Object textDataNamespace;
	
	static
    {
      textDataNamespace = "Social.JP.Textdata";
    }
	
}
