/*
 * Describes one in-feed placement: the ad type, placement id, mute flag, refresh interval, aspect
 * ratio and an optional banner background URL. Values come in through the only constructor or
 * through setters, and toString prints them for logs.
 */
package com.inmobi.blend.ads.model;

public class InFeedAdsModel {
    private String ads_type;
    /**
     * Can be 0; if this value is passed into AdData, AdData.getAspectRatio would report 0 as 2.
     */
    private int aspect_ratio;
    private String banner_background_url;
    private boolean is_mute_enabled;
    private String placement_id;
    private long refresh_interval;

    /**
     * The only constructor, so every instance starts with all six values. Its parameter order
     * differs from the field order, with placement_id second and aspect_ratio fifth.
     */
    public InFeedAdsModel(String ads_type, String placement_id, boolean is_mute_enabled, long refresh_interval, int aspect_ratio, String banner_background_url) {
        this.ads_type = ads_type;
        this.placement_id = placement_id;
        this.is_mute_enabled = is_mute_enabled;
        this.refresh_interval = refresh_interval;
        this.aspect_ratio = aspect_ratio;
        this.banner_background_url = banner_background_url;
    }

    public String getAds_type() {
        return ads_type;
    }

    public int getAspect_ratio() {
        return aspect_ratio;
    }

    public String getBanner_background_url() {
        return banner_background_url;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public long getRefresh_interval() {
        return refresh_interval;
    }


    /**
     * The getter name repeats "is" because it is built from the field name is_mute_enabled.
     */
    public boolean isIs_mute_enabled() {
        return is_mute_enabled;
    }


    public void setAds_type(String ads_type) {
        this.ads_type = ads_type;
    }

    public void setAspect_ratio(int aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public void setBanner_background_url(String banner_background_url) {
        this.banner_background_url = banner_background_url;
    }

    public void setIs_mute_enabled(boolean is_mute_enabled) {
        this.is_mute_enabled = is_mute_enabled;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public void setRefresh_interval(long refresh_interval) {
        this.refresh_interval = refresh_interval;
    }


    /**
     * Prints five fields and leaves out refresh_interval; null strings appear as "null".
     */
    @Override
    public String toString() {
        return "InFeedAdsModel{" +
                ", ads_type='" + ads_type +
                "', placement_id='" + placement_id +
                "', is_mute_enabled=" + is_mute_enabled +
                "', aspect_ratio =" + aspect_ratio +
                "', banner_background_url =" + banner_background_url +
                '\'' +
                '}';
    }
}
