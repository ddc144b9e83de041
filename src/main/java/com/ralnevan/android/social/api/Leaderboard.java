/*
 * Holds one leaderboard's settings parsed from a JSON object and renders them as one bracketed
 * string for logging. The no-argument constructor keeps the field defaults, while the JSON
 * constructor overwrites every field.
 */
package com.ralnevan.android.social.api;

import org.json.JSONObject;

public final class Leaderboard {
  
  private String id = "";
  private String appId = "";
  private String title = "";
  private String scoreFormat = "";
  private int scorePrecision = 0;
  private String iconUrl = "";
  private boolean allowLowerScore = false;
  private boolean reverse = false;
  private boolean archived = false;
  private double defaultScore = 0.0;
  private String published = "";
  private String updated = "";
  
  public Leaderboard() {}
  
  /**
   * Absent string keys become empty strings, and absent int and boolean keys become 0 and false.
   */
  public Leaderboard(JSONObject json) {
    this.id = json.optString("id");
    this.appId = json.optString("appId");
    this.title = json.optString("title");
    this.scoreFormat = json.optString("scoreFormat");
    this.scorePrecision = json.optInt("scorePrecision");
    this.iconUrl = json.optString("iconUrl");
    this.allowLowerScore = json.optBoolean("allowLowerScore");
    this.reverse = json.optBoolean("reverse");
    this.archived = json.optBoolean("archived");
    // optDouble without a fallback yields NaN when the key is missing, so defaultScore prints as
    // NaN rather than 0.0; TopScore passes an explicit 0.0 instead.
    this.defaultScore = json.optDouble("defaultScore");
    this.published = json.optString("published");
    this.updated = json.optString("updated");
  }
  
  /**
   * Output starts with LeaderboardResponse, followed by each field as name[value], for example
   * title[Weekly] scorePrecision[2].
   */
  public String toString() {
    return "LeaderboardResponse" 
      + " id[" + this.id + "]"
      + " appId[" + this.appId + "]"
      + " title[" + this.title + "]"
      + " scoreFormat[" + this.scoreFormat + "]"
      + " scorePrecision[" + this.scorePrecision + "]"
      + " iconUrl[" + this.iconUrl + "]"
      + " allowLowerScore[" + this.allowLowerScore + "]"
      + " reverse[" + this.reverse + "]"
      + " archived[" + this.archived + "]"
      + " defaultScore[" + this.defaultScore + "]"
      + " published[" + this.published + "]"
      + " updated[" + this.updated + "]";
  }
  
}
