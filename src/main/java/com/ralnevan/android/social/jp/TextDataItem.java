/*
 * Holds one text data record parsed from JSON through fromJson, keeping its ids, group, data
 * string, status and timestamps.
 */
package com.ralnevan.android.social.jp;

import org.json.JSONObject;

public final class TextDataItem {

  private String id = "";
  private String groupName = "";
  private String parentId = "";
  private String writerId = "";
  private String ownerId = "";
  private String data = "";
  private int status = 0;
  private String publish = "";
  private String updated = "";
  
  /**
   * Missing string keys become empty strings and a missing status becomes 0. The timestamp is read
   * from the key publish.
   */
  public static TextDataItem fromJson(JSONObject json) {
    TextDataItem item = new TextDataItem();
    item.id = json.optString("id");
    item.groupName = json.optString("groupName");
    item.parentId = json.optString("parentId");
    item.writerId = json.optString("writerId");
    item.ownerId = json.optString("ownerId");
    item.data = json.optString("data");
    item.status = json.optInt("status");
    item.publish = json.optString("publish");
    item.updated = json.optString("updated");
    return item;
  }
  
}
