/*
 * Contract for objects that can express themselves as a JSONObject.
 */
package app.story2;

import org.json.JSONObject;

public interface JsonProvider {
    JSONObject toJson3();
}
