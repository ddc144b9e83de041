/*
 * Holds one leaderboard entry parsed from JSON and formats it for logging.
 */
package com.ralnevan.android.social.api;

import org.json.JSONObject;

public final class TopScore {
  
  private String displayValue = "";
  private String userId = "";
  private int rank = 0;
  private double value = 0.0;
  
  public TopScore() {}
  
  public TopScore(JSONObject json) {
    this.displayValue = json.optString("displayValue");
    this.userId = json.optString("userId");
    // The explicit fallbacks make a missing rank and value read as 0 and 0.0, so value never
    // becomes NaN because a key is missing.
    this.rank = json.optInt("rank", 0);
    this.value = json.optDouble("value", 0.0);
  }
  
  public String toString() {
    return "LeaderboardTopScore"
      + " displayValue[" + this.displayValue + "]"
      + " userId[" + this.userId + "]"
      + " rank[" + this.rank + "]"
      + " value[" + this.value + "]";
  }
  
}
