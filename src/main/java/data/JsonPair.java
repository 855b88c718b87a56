/*
 * Immutable pair of JSONObject references; neither is checked for null.
 */
package data;

import org.json.JSONObject;

public class JsonPair {
  public final JSONObject first;
  public final JSONObject second;

  public JsonPair(JSONObject first, JSONObject second) {
    this.first = first;
    this.second = second;
  }
}
