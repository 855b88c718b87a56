package com.snowplowanalytics.snowplow.tracker.utils;

import java.util.ArrayList;

/**
 * Enum for tracker queue names
 */
public enum TrackerQueueEnum {
    Q_0("q_0");


    String queueValue;


    TrackerQueueEnum(String queueValue) {
        this.queueValue = queueValue;
    }

    /**
     * Tracker Queue Enum all Values.
     *
     * @return List of String
     */
    public static ArrayList<String> getAllQueueValue() {
        // Built anew on each call, so callers may modify it freely.
        ArrayList<String> trackerQueueValue = new ArrayList<>();
        if (trackerQueueValue.isEmpty()) {
            // Q_0 is the only constant, so the list always holds exactly "q_0".
            trackerQueueValue.add(Q_0.getQueueValue());
        }
        return trackerQueueValue;
    }

    /**
     * Get particular Queue Enum Value.
     *
     * @return The String value.
     */
    public String getQueueValue() {
        return this.queueValue;
    }
}
