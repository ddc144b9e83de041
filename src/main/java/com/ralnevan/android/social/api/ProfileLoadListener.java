package com.ralnevan.android.social.api;

import com.ralnevan.android.ApiError;
import com.ralnevan.android.social.Profile;

/**
 * Listener for profile loading.
 */
public interface ProfileLoadListener {

  /**
   * The callback function invoked when the player's profile has been loaded successfully.
   *
   * @param profile The profile data.
   */
  public void onProfileLoaded(Profile profile);
  
  /**
   * The callback function invoked when loading the profile failed.
   *
   * @param error The error.
   */
  public void onError(ApiError error);
  
}
