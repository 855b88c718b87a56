/*
 * Plain holder for one selectable list entry: a title, subtitle, type, a list of ConfigModel
 * items, extra JSON and the response's gsc code. Fields are read and written through getters and
 * setters, and only isSelected adds any logic.
 */
package com.dorririx.common.user;

import app.config.ConfigModel;

import java.util.List;

import org.json.JSONObject;

public class BaseUser {
    protected List<ConfigModel> items;
    protected String title;
    protected String subtitle;
    protected String type;
    /**
     * Starts false, but setSelected accepts null, so the field can still hold null later.
     */
    protected Boolean selected = false;
    protected JSONObject extra;
    protected String gsc;

    public List<ConfigModel> getItems() {
        return items;
    }
    public String getTitle() {
        return title;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getType() {
        return type;
    }

    /**
     * Treats a null selected as false, so the boxed field never unboxes into a
     * NullPointerException.
     */
    public boolean isSelected(){
        return (selected != null && selected);
    }
    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }
    public void setItems(List<ConfigModel> items) {
        this.items = items;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * The server's status code ("gsc") of the response this user was read from.
     */
    public String getGsc() {
        return gsc;
    }
    public void setGsc(String gsc) {
        this.gsc = gsc;
    }
}
