/*
 * Serializable topic entry with an id, a name and two flags, built either from a JSON object with
 * "id" and "name" keys or from explicit values. Equality and hashing use topicId alone, so two
 * entries with the same id but different names or flags are equal and land in the same set or map
 * slot.
 */
package com.dorririx.appComponent.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicDetails implements Serializable {


    private String topicId;
    private String topicName;
    private boolean isChecked;
    private boolean isResult;


    /**
     * A null JSON object leaves topicId and topicName null. isChecked keeps its default false, and
     * isResult is set to false explicitly.
     */
    public TopicDetails(JSONObject jsonObject) {
        isResult = false;

        if(jsonObject != null) {
            topicId = jsonObject.optString("id", null);
            topicName = jsonObject.optString("name", null);
        }
    }

    public TopicDetails(String topicId, String topicName, boolean isChecked, boolean isResult) {
        this.topicId = topicId;
        this.topicName = topicName;
        this.isChecked = isChecked;
        this.isResult = isResult;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TopicDetails that = (TopicDetails) o;
        // Name and flags are ignored here, matching hashCode, so toggling isChecked on an entry
        // stored in a set does not change its identity.
        return topicId.equals(that.topicId);
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public boolean getIsResult() {
        return isResult;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    @Override
    public int hashCode() {
        // topicId must be non-null here.
        return topicId.hashCode();
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsResult(boolean isResult) {
        this.isResult = isResult;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
