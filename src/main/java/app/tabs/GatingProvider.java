/*
 * Source of payloads by key or id; null means no match.
 */
package app.tabs;

import app.story2.TypedPayload;

import org.json.JSONObject;

public interface GatingProvider {

    TypedPayload resolveByKey(String itemType, String style, JSONObject json);

    TypedPayload resolveById(int id, JSONObject json);
}
