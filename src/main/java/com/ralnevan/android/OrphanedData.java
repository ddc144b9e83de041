/*
 * Holds one stored key/value pair from the orphaned-receipt preferences, usable only when both are
 * non-null.
 */
package com.ralnevan.android;

public final class OrphanedData
{
  public String key = null;
  public String value = null;

  public final boolean isValid()
  {
    boolean result = this.key != null && this.value != null;
    return result;
  }
}
