/*
 * A plain list-entry model whose JSON constructor picks key names by the object's "ty" value.
 * There are three key layouts: "clr"; "c", "t" or no type; and every other type. Missing string
 * keys become null and a missing "c" becomes 0.
 */
package com.dorririx.content;

import org.json.JSONObject;

public class ListItem {

    protected String id;
    protected String name;
    protected String displayName;
    protected String image;
    protected String type;
    protected String color;
    protected Integer count;
    protected String picture;

    public ListItem() {
    }

    /**
     * Example: {"ty":"t","name":"Shoes","ri":"x"} takes the middle branch, setting name to Shoes
     * and image to x and leaving color and displayName null.
     */
    ListItem(JSONObject item) {
        this.type = item.optString("ty", null);
        // This layout fills color from "h" and never sets image or displayName.
        if ("clr".equals(type)) {
            id = item.optString("id", null);
            color = item.optString("h", null);
            name = item.optString("n", null);
            count = item.optInt("c", 0);
            picture = item.optString("p", null);
        }else if("c".equals(type) || "t".equals(type) || type == null) {
            id = item.optString("id", null);
            type = item.optString("ty", null);
            name = item.optString("name", null);
            image = item.optString("ri", null);
            count = item.optInt("c", 0);
            picture = item.optString("p", null);
        }else {
            id = item.optString("id", null);
            type = item.optString("ty", null);
            name = item.optString("n", null);
            displayName = item.optString("dn", null);
            image = item.optString("i", null);
            count = item.optInt("c", 0);
            picture = item.optString("p", null);
        }
    }

    /**
     * count is null only after the no-arg constructor, and 0 is returned in that case.
     */
    public int getCount() {
        return count == null ? 0 : count;
    }

	public void setCount(int count) {
		this.count = count;
	}

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

	public void setName(String name) {
		this.name = name;
	}

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
