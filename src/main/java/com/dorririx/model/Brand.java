/*
 * Loads a brand entity by its EID as JSON from the shared LocalDatabase singleton and checks that
 * its type key holds "b". It then copies the display name and URL into Serializable fields, using
 * the key constants defined on Vendor. The constructor throws JSONException when the entity is
 * missing, has the wrong type, or lacks either value.
 */
package com.dorririx.model;

import java.io.Serializable;

import com.dorririx.core.database.LocalDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class Brand implements Serializable {

    private String EID;
    private String name;
    /**
     * The constructor never fills this field, so it stays null until setIcon is called.
     */
    private String icon;
    private String url;

    public Brand(String blockEID) throws JSONException {

        JSONObject blockJSON = LocalDatabase.DatabaseHolder.getInstance().getEntityJson(blockEID);
        if (blockJSON == null) {
            throw new JSONException("brand not found for EID=" + blockEID);
        } else {
            //entity type
            if (!"b".equals(blockJSON.optString(Vendor.typeKey, null))) {
                throw new JSONException("type incorrect for EID=" + blockEID);
            } else {
                EID = blockEID;
                // The name is read from the display-name key "dn", not from the plain name key "n"
                // that Vendor uses.
                name = blockJSON.optString(Vendor.displayNameKey, null);
                url = blockJSON.optString(Vendor.urlKey, null);

                // optString with a null fallback yields null for an absent key, so a brand missing
                // either value is rejected instead of half-built.
                if (name == null || url == null)
                    throw new JSONException("name or url not found for brand EID=" + blockEID);

            }
        }
    }

    public String getEID() {
        return EID;
    }

    public void setEID(String EID) {
        this.EID = EID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }
}
