/*
 * Listener for a token authorization: success delivers the verifier string, failure an ApiError.
 */
package com.ralnevan.android.social.api;

import com.ralnevan.android.ApiError;

/**
 * Callback for the authorization of a token.
 * 
 */
public interface AuthorizeTokenCallback {

  /**
   * Receives the verifier of an authorized token.
   */
  public void onSuccess(String verifier);
  
  public void onError(ApiError error);

}
