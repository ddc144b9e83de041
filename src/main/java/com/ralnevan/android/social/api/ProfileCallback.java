package com.ralnevan.android.social.api;

import com.ralnevan.android.ApiError;

/**
 * The Profile Callback interface.
 * 
 */
public interface ProfileCallback {

  /**
   * Receives the verifier of an authorized token.
   */
  public void onSuccess(String verifier);
  
  public void onError(ApiError error);

}
