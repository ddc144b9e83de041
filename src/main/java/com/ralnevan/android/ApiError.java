/*
 * Carries an error code and description between JSON and Java. fromJson reads the two keys, toJson
 * writes the same two keys back, and toString joins them as "code:description".
 */
package com.ralnevan.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiError
{
  private int code;
  private String description;

  public static ApiError fromJson(JSONObject json)
  {
    ApiError error = new ApiError();
    // optDouble gives NaN when "code" is missing or not numeric, and the int cast turns NaN into
    // 0, so a missing code reads as 0; a value like 12.7 truncates to 12.
    error.setCode((int)json.optDouble("code"));
    error.setDescription(json.optString("description"));
    return error;
  }

  public final int getCode()
  {
    return this.code;
  }

  public final void setCode(int code)
  {
    this.code = code;
  }

  public final void setDescription(String description)
  {
    this.description = description;
  }

  public final String getDescription()
  {
    return this.description;
  }

  public final JSONObject toJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("code", this.code);
      json.put("description", this.description);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json;
  }

  @Override
  public final String toString()
  {
    return Integer.toString(this.code) + ":" + this.description;
  }
}
