/*
 * Callback that pairs a completion signal with a raw list of result data.
 */
package com.ralnevan.android.social.api;

import java.util.ArrayList;

public interface ResultCallback {

	  void onComplete();
	  
	  void onResult(ArrayList data);

	}
