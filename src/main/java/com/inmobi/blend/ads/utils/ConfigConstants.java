/*
 * Shared defaults. The two non-final booleans are mutable process-wide flags: AMAZON_DIST starts
 * false and PUSH_ALERTS_ENABLED starts true.
 */
package com.inmobi.blend.ads.utils;

public class ConfigConstants {
    /**
     * 0.5 × 255 = 127.5, truncated to 127, the same fraction as DEFAULT_RADAR_OPACITY_PCT.
     */
    public static final int DEFAULT_RADAR_ALPHA_255 = 127;
    public static final String DEFAULT_AUTO_UPDATE_TIME_MINUTES = "60";
    public static final float DEFAULT_RADAR_OPACITY_PCT = 0.5f;
    public static final int MAX_HOURS_WITHOUT_LAUNCHING_APP = 48;
    public static final String DEFAULT_WIND_UNIT = "mph";
    public static final String DEFAULT_TEMP_NOTIFICATION_COLOR = "White";
    public static final String DEVICE_OS_TYPE = "ANDROID";

    public static boolean AMAZON_DIST;
    public static boolean PUSH_ALERTS_ENABLED = true;
}
