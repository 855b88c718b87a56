/*
 * Holds one public string constant naming a sample ad unit ID.
 */
package com.inmobi.blend.ads;

public class AdConstants {

    public static final String SAMPLE_AD_UNIT_ID = "radar_native_banner_atf";
}
