/*
 * Loads the cached contact for an EID and requires its type field to be "v". It then copies name,
 * display name, URL, email, time and website, using the public key constants so other code can
 * read the same JSON keys. The constructor is package-private, so only classes in this package can
 * build a vendor.
 */
package com.dorririx.appComponent.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Vendor implements Serializable {
    private String EID;
    private String icon;
    private String name;
    private String url;
    private String displayName;
    private String emailID;
    private String time;
    private String website;

    Vendor(String EID) throws JSONException {
        JSONObject contact = contacts.ContactCache.getInstance().get(EID);
        if(contact== null) throw new JSONException("vendor not found for EID="+EID);
        // Only a missing contact or a wrong type throws; each other field is read with a null
        // fallback, so a missing key just leaves that field null.
        String type = contact.optString(typeKey, null);
        if(!"v".equals(type)) throw new JSONException("type incorrect for EID="+EID);
        this.EID = EID;
        this.name = contact.optString(nameKey, null);
        this.displayName = contact.optString(displayNameKey, null);
        this.url = contact.optString(urlKey, null);
        this.emailID = contact.optString(emailKey, null);
        this.time = contact.optString(timeKey, null);
        this.website = contact.optString(websiteKey, null);
    }

    public String getEID() {
        return EID;
    }

    /**
     * icon is never read from the contact; it is null until setIcon is called.
     */
    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Keys into the cached contact JSON. displayNameKey "dn" is the key Brand reads as its name,
     * while the name here comes from "n".
     */
    public static final String typeKey = "ty";
    public static final String nameKey = "n";
    public static final String urlKey = "u";
    public static final String displayNameKey = "dn";
    public static final String emailKey = "email";
    public static final String timeKey = "time";
    public static final String websiteKey = "website";

    public static  String getDisplayNameKey() {
        return displayNameKey;
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return emailID;
    }


    public String getWebsite() {
        return website;
    }

    public String getTime() {
        return time;
    }


    public void setEID(String EID) {
        this.EID = EID;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }


}
