package com.snowplowanalytics.snowplow.tracker.constants;

import java.util.ArrayList;

/**
 * Enum to hold reason of flushing
 */
public enum FlushReasonEnum {

    PowerPlug("pp"),

    Background("bg"),

    EventAddition("ea"),


    AppLaunch("al"),

    NullInstance("ni"),

    ReInit("ri"),

    Worker("wo");

    String value;

    FlushReasonEnum(String value) {
        this.value = value;
    }

    /**
     * Get All Flush Reason's Value
     *
     * @return The list of String
     */
    public static ArrayList<String> getAllValue() {
        // Built anew on each call, so callers may modify it without affecting later calls.
        ArrayList<String> flushReasonValue = new ArrayList<>();

        if (flushReasonValue.isEmpty()) {
            // Only these three codes are returned; AppLaunch, NullInstance, ReInit and Worker
            // never appear in the list.
            flushReasonValue.add(PowerPlug.getValue());
            flushReasonValue.add(Background.getValue());
            flushReasonValue.add(EventAddition.getValue());
        }
        return flushReasonValue;
    }

    /**
     * Get particular Flush Reason Value.
     *
     * @return The String value.
     */
    public String getValue() {
        return this.value;
    }


}
