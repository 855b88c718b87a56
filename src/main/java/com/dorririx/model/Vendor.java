/*
 * Holds the short JSON key names shared by the entity models and loads a vendor entity from
 * LocalDatabase by EID when its type key holds "v". The constructor copies each keyed value into a
 * string field, leaving absent keys as null. Unlike Brand, it throws only when the entity is
 * missing or has the wrong type, never for missing values.
 */
package com.dorririx.model;

import java.io.Serializable;

import com.dorririx.core.database.LocalDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class Vendor implements Serializable {

    /**
     * Brand reads typeKey, displayNameKey and urlKey from here, and Campaign reads typeKey, so
     * changing a value here also changes how those models parse.
     */
    public static final String typeKey = "ty";
    public static final String nameKey = "n";
    public static final String displayNameKey = "dn";
    public static final String urlKey = "u";
    public static final String phonrKey = "con";
    public static final String emailKey = "email";
    public static final String timeKey = "time";
    public static final String websiteKey = "website";

    private String EID;
    private String name;
    /**
     * The constructor never sets this field, so only setIcon gives it a value.
     */
    private String icon;
    private String displayName;
    private String url;
    /**
     * If the "con" value is a JSON array or object, optString returns its JSON text, and this
     * field keeps that text unparsed.
     */
    private String phoneNumbersJSON;
    private String emailID;
    private String time;
    private String website;

    public String getDisplayName() {
        return displayName;
    }

    public String getEID() {
        return EID;
    }

    public String getEmail() {
        return emailID;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Returns the same constant as the public displayNameKey field.
     */
    public static String getDisplayNameKey() {
        return displayNameKey;
    }

    public void setEID(String EID) {
        this.EID = EID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The constructor is package-private, so only classes in com.dorririx.model can build a Vendor
     * from an EID.
     */
    Vendor(String blockEID) throws JSONException {

        JSONObject blockJSON = LocalDatabase.DatabaseHolder.getInstance().getEntityJson(blockEID);
        if (blockJSON == null) {
            throw new JSONException("vendor not found for EID=" + blockEID);
        } else {
            //entity type
            if (!"v".equals(blockJSON.optString(typeKey, null))) {
                throw new JSONException("type incorrect for EID=" + blockEID);
            } else {
                EID = blockEID;
                // Both the plain name "n" and the display name "dn" are kept as separate fields.
                name = blockJSON.optString(nameKey, null);
                displayName = blockJSON.optString(displayNameKey, null);
                url = blockJSON.optString(urlKey, null);
                phoneNumbersJSON = blockJSON.optString(phonrKey, null);
                emailID = blockJSON.optString(emailKey, null);
                time = blockJSON.optString(timeKey, null);
                website = blockJSON.optString(websiteKey, null);
            }
        }
    }
}
