/*
 * Holds the ads configuration as a tree of plain beans: a top-level enable switch, Amazon and
 * MoPub settings, interstitial settings, custom template settings and in-feed placements keyed by
 * string. Each nested static bean can be created empty and filled through setters. Amazon and
 * MoPub also have constructors that take values. Accessors are named after the snake_case fields
 * they read and write. Nothing here validates or copies what it stores.
 */
package com.inmobi.blend.ads.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdsConfigModel {


    /**
     * Stays false until setAds_enabled is called, so a model that is never filled reports ads as
     * disabled.
     */
    private boolean ads_enabled;
    private AmazonAdsConfigBean amazon_ads;

    public AmazonAdsConfigBean getAmazon_ads() {
        return amazon_ads;
    }

    public void setAmazon_ads(AmazonAdsConfigBean amazon_ads) {
        this.amazon_ads = amazon_ads;
    }

    private GoogleCustomTemplateAds custom_template_ad;
    /**
     * A LinkedHashMap keeps entries in insertion order. The setter requires that type, while the
     * getter hands it out only as a Map.
     */
    private LinkedHashMap<String, InFeedAdsModel> infeed_ads;
    private InterstitialAdsBean interstitial_ads;
    private MoPubAdsConfigBean mopub_ads;

    public GoogleCustomTemplateAds getCustom_template_ad() {
        return custom_template_ad;
    }

    /**
     * Returns the stored map itself, so a caller's changes show up in this model; the result is
     * null if the map was never set.
     */
    public Map<String, InFeedAdsModel> getInfeed_ads() {
        return infeed_ads;
    }

    public InterstitialAdsBean getInterstitial_ads() {
        return interstitial_ads;
    }

    public MoPubAdsConfigBean getMopub_ads() {
        return mopub_ads;
    }


    public boolean isAds_enabled() {
        return ads_enabled;
    }


    public void setAds_enabled(boolean ads_enabled) {
        this.ads_enabled = ads_enabled;
    }


    public void setCustom_template_ad(GoogleCustomTemplateAds custom_template_ad) {
        this.custom_template_ad = custom_template_ad;
    }

    public void setInfeed_ads(LinkedHashMap<String, InFeedAdsModel> infeed_ads) {
        this.infeed_ads = infeed_ads;
    }

    public void setInterstitial_ads(InterstitialAdsBean interstitial_ads) {
        this.interstitial_ads = interstitial_ads;
    }

    public void setMopub_ads(MoPubAdsConfigBean mopub_ads) {
        this.mopub_ads = mopub_ads;
    }

    /**
     * The refresh rate and all four limits default to 0, and app_key defaults to null, until they
     * are set.
     */
    public static class AmazonAdsConfigBean {
        private boolean ads_enabled;

        public int getA9_refresh_rate() {
            return a9_refresh_rate;
        }

        public boolean isAds_enabled() {
            return ads_enabled;
        }

        public int getBanner_ad_limit() {
            return banner_ad_limit;
        }

        public int getInt_ad_limit() {
            return int_ad_limit;
        }

        public int getMrec_ad_limit() {
            return mrec_ad_limit;
        }

        public int getVideo_ad_limit() {
            return video_ad_limit;
        }

        /**
         * Reuses InFeedAdsModel for Amazon placements, but stores them as a plain Map with no
         * ordering promised by the field type.
         */
        public Map<String, InFeedAdsModel> getPlacements() {
            return placements;
        }

        private int a9_refresh_rate;

        private String app_key;

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }

        public String getApp_key() {
            return app_key;
        }

        private int banner_ad_limit;

        private int int_ad_limit;
        private int mrec_ad_limit;
        private int video_ad_limit;

        private Map<String, InFeedAdsModel> placements;


        /**
         * Sets only the switch, refresh rate, banner limit and placements; app_key and the
         * interstitial, mrec and video limits keep their defaults of null or 0.
         */
        public AmazonAdsConfigBean(boolean ads_enabled, int a9_refresh_rate, int banner_ad_limit, Map<String, InFeedAdsModel> placements) {
            this.ads_enabled = ads_enabled;
            this.a9_refresh_rate = a9_refresh_rate;
            this.banner_ad_limit = banner_ad_limit;
            this.placements = placements;
        }

        /**
         * Creates an empty bean to be filled through the setters.
         */
        public AmazonAdsConfigBean() {

        }

        public void setAds_enabled(boolean ads_enabled) {
            this.ads_enabled = ads_enabled;
        }

        public void setA9_refresh_rate(int a9_refresh_rate) {
            this.a9_refresh_rate = a9_refresh_rate;
        }

        public void setBanner_ad_limit(int banner_ad_limit) {
            this.banner_ad_limit = banner_ad_limit;
        }

        public void setInt_ad_limit(int int_ad_limit) {
            this.int_ad_limit = int_ad_limit;
        }

        public void setMrec_ad_limit(int mrec_ad_limit) {
            this.mrec_ad_limit = mrec_ad_limit;
        }

        public void setVideo_ad_limit(int video_ad_limit) {
            this.video_ad_limit = video_ad_limit;
        }

        public void setPlacements(Map<String, InFeedAdsModel> placements) {
            this.placements = placements;
        }
    }


    /**
     * Holds only the MoPub app key, which is null when built with the no-argument constructor.
     */
    public static class MoPubAdsConfigBean {
        private String app_key;

        public String getApp_key() {
            return app_key;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }

        public MoPubAdsConfigBean(String app_key) {
            this.app_key = app_key;
        }

        public MoPubAdsConfigBean() {
        }
    }

    /**
     * Has only the implicit no-argument constructor, so every field starts at 0 or null.
     */
    public static class InterstitialAdsBean {
        /**
         * Read through getIntervalBetweenAds, the one getter here that does not follow the
         * snake_case naming.
         */
        private long interval_between_ads;
        private int ads_per_session;
        private String placement_id;
        private long refresh_interval;
        private int screen_count;

        public int getAds_per_session() {
            return ads_per_session;
        }

        public long getIntervalBetweenAds() {
            return this.interval_between_ads;
        }

        public String getPlacement_id() {
            return placement_id;
        }

        public long getRefresh_interval() {
            return refresh_interval;
        }

        public int getScreen_count() {
            return screen_count;
        }


        public void setAds_per_session(int ads_per_session) {
            this.ads_per_session = ads_per_session;
        }

        public void setPlacement_id(String placement_id) {
            this.placement_id = placement_id;
        }

        public void setRefresh_interval(long refresh_interval) {
            this.refresh_interval = refresh_interval;
        }

        public void setScreen_count(int screen_count) {
            this.screen_count = screen_count;
        }
    }


}
