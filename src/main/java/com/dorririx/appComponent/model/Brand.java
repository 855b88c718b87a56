/*
 * Builds a brand from the cached contact JSON for an EID. It throws JSONException unless the
 * contact exists, its "ty" field is "b", and both "dn" and "u" are present, then exposes the
 * copied values through getters and setters.
 */
package com.dorririx.appComponent.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Brand implements Serializable {
    private String EID;
    private String icon;
    private String name;
    private String url;

    public Brand(String EID) throws JSONException {
        JSONObject contact = contacts.ContactCache.getInstance().get(EID);
        if(contact == null) throw new JSONException("brand not found for EID="+EID);
        String type = contact.optString("ty", null);
        if(!"b".equals(type)) throw new JSONException("type incorrect for EID="+EID);
        this.EID = EID;
        this.name = contact.optString("dn", null);
        this.url = contact.optString("u", null);
        // optString with a null fallback gives null for a missing key, so this catches either
        // field being absent. icon is not read from the contact and stays null until setIcon.
        if(name == null || url == null) throw new JSONException("name or url not found for brand EID="+EID);
    }

    public String getEID() {
        return EID;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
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
