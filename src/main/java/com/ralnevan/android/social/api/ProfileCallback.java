package com.ralnevan.android.social.api;

import com.ralnevan.android.ApiError;

/**
 * The Profile Callback interface.
 * 
 */
public interface ProfileCallback {

  /**
   * Unlike ProfileLoadListener, the loaded callback here receives an ApiError, not a Profile.
   */
  public void onProfileLoaded(ApiError error);
  
  public void onError(String error);

}
