/*
 * Wraps a cached contact of type "cmp" as a campaign with its EID and optional "txt" text, and
 * throws JSONException when the contact is missing or has another type.
 */
package com.dorririx.appComponent.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Campaign implements Serializable {
    private String EID;
    private String text;

    public Campaign(String EID) throws JSONException {
        JSONObject contact = contacts.ContactCache.getInstance().get(EID);
        if(contact== null) throw new JSONException("vendor not found for EID="+EID);
        String type = contact.optString("ty", null);
        if(!"cmp".equals(type)) throw new JSONException("type incorrect for EID="+EID);
        this.EID = EID;
        // Unlike the type check, a missing "txt" key is accepted and leaves text null.
        this.text = contact.optString("txt", null);
    }

    public String getEID() {
        return EID;
    }

    public String getText() {
        return text;
    }
}
