/*
 * Builds an ApiResultParser.BlocksResult from a JSON object.
 */
package app.tabs;

import org.json.JSONObject;

public interface ProviderFactory {
    ApiResultParser.BlocksResult create(JSONObject json);
}
