/*
 * Describes custom template ads: a placement id, template ids, per-depth impression flags and an
 * enable switch, all set and read through plain accessors.
 */
package com.inmobi.blend.ads.model;

public class GoogleCustomTemplateAds {

    private String placement_id;
    private String[] template_id;
    /**
     * Uses the Boolean wrapper, so elements can be null, and unboxing a null element into a
     * boolean throws NullPointerException.
     */
    private Boolean[] impression_depths;
    /**
     * Defaults to true, unlike AdsConfigModel.ads_enabled, which defaults to false.
     */
    private boolean ads_enabled = true;

    /**
     * Getters return the stored arrays themselves, not copies.
     */
    public Boolean[] getImpression_depths() {
        return impression_depths;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public String[] getTemplate_id() {
        return template_id;
    }


    public boolean isAds_enabled() {
        return ads_enabled;
    }

    public void setAds_enabled(boolean ads_enabled) {
        this.ads_enabled = ads_enabled;
    }

    public void setImpression_depths(Boolean[] impression_depths) {
        this.impression_depths = impression_depths;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public void setTemplate_id(String[] template_id) {
        this.template_id = template_id;
    }
}
