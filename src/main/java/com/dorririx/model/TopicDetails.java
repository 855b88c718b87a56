/*
 * A selectable topic with an id, a name, a checked flag and a result flag, built either from
 * explicit values or from a JSON item's "id" and "name". Equality and hash code depend only on
 * topicId. Two instances with the same id but different names or flags therefore count as one
 * topic in sets and maps.
 */
package com.dorririx.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicDetails implements Serializable {

    private boolean isResult = false;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing classes exactly means that a subclass instance is never equal to a plain
        // TopicDetails.
        if (obj == null || TopicDetails.class != obj.getClass())
            return false;

        TopicDetails other = (TopicDetails) obj;
        // This calls equals on this.topicId, so a null id here throws NullPointerException, while
        // a null id on the other object just gives false.
        if (!topicId.equals(other.topicId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if topicId is null.
        return topicId.hashCode();
    }

    private String topicId;

    private String topicName;

    private boolean isChecked;

    public TopicDetails(String topicId, String topicName, boolean isChecked, boolean isResult) {
        this.topicId = topicId;
        this.topicName = topicName;
        this.isChecked = isChecked;
        this.isResult = isResult;
    }

    /**
     * A null item, or one without these keys, leaves the id and name null and both flags false.
     */
    public TopicDetails(JSONObject item) {
        if (item != null) {
            topicId = item.optString("id", null);
            topicName = item.optString("name", null);
        }
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getIsResult() {
        return isResult;
    }

    public void setIsResult(boolean isResult) {
        this.isResult = isResult;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Changing the id changes equality and the hash code, so an instance already stored in a
     * hash-based collection would no longer be found under its old hash.
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

}
