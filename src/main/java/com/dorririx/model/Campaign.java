/*
 * Reads a campaign entity from LocalDatabase by EID, accepting only JSON whose type key holds
 * "cmp", and keeps its EID and text.
 */
package com.dorririx.model;

import java.io.Serializable;

import com.dorririx.core.database.LocalDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class Campaign implements Serializable {

    private String EID;
    private String text;

    /**
     * Leaves both EID and text null.
     */
    public Campaign() {}

    public String getEID() {
        return EID;
    }

    public String getText() {
        return text;
    }

    public Campaign(String blockEID) throws JSONException {

        JSONObject blockJSON = LocalDatabase.DatabaseHolder.getInstance().getEntityJson(blockEID);
        if (blockJSON == null) {
            throw new JSONException("vendor not found for EID=" + blockEID);
        } else {
            //entity type
            if (!"cmp".equals(blockJSON.optString(Vendor.typeKey, null))) {
                throw new JSONException("type incorrect for EID=" + blockEID);
            } else {
                EID = blockEID;
                // Unlike Brand, there is no check here, so a campaign without a "txt" key is built
                // with null text.
                text = blockJSON.optString("txt", null);
            }
        }
    }
}
