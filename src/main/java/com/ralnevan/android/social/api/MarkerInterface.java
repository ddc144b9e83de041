/*
 * Interface with no methods, so implementing types gain nothing to implement.
 */
package com.ralnevan.android.social.api;

public interface MarkerInterface {

}
