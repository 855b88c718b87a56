/*
 * Holds the settings for one ad placement along with runtime state that callers change through
 * setters: whether it is loading or paused, and how many custom-template fetches have been tried.
 * The ad type and mute flag are final and fixed at construction. Every other field can be replaced
 * later. Three constructors fill the same fields with different defaults.
 */
package com.inmobi.blend.ads.model;

import com.inmobi.blend.ads.BlendAdManager;

public class AdData {
    /**
     * Limited by the annotation to values of BlendAdManager.AdType; it cannot change after
     * construction.
     */
    @BlendAdManager.AdType
    private final String adType;
    private final boolean isMuteEnabled;
    private String placementId;
    private long refreshInterval;
    private int retryCount;
    private int aspectRatio;
    private boolean isLoading;
    /**
     * Starts at 0 under every constructor and changes only through setGoogleCustomAdFetchAttempt.
     */
    private int googleCustomAdFetchAttempt = 0;
    private boolean isPaused;
    private GoogleCustomTemplateAds googleCustomTemplateAds;


    /**
     * Full constructor; googleCustomTemplateAds may be null, as the two-argument constructor
     * passes it.
     */
    public AdData(String placementId, @BlendAdManager.AdType String adType, final boolean isMuteEnabled, long refreshInterval,
                  int retryCount, int aspectRatio, GoogleCustomTemplateAds googleCustomTemplateAds) {
        this.placementId = placementId;
        this.adType = adType;
        this.isMuteEnabled = isMuteEnabled;
        this.refreshInterval = refreshInterval;
        this.retryCount = retryCount;
        this.aspectRatio = aspectRatio;
        this.googleCustomTemplateAds = googleCustomTemplateAds;
    }

    /**
     * Delegates with type "interstitial", refresh interval 0, retry count 0, aspect ratio 2 and no
     * custom template settings.
     */
    public AdData(String placementId, final boolean isMuteEnabled) {
        this(placementId, "interstitial", isMuteEnabled, 0, 0, 2, null);
    }

    /**
     * Uses the same defaults as the two-argument constructor but takes the caller's ad type. It
     * assigns fields directly instead of delegating, so googleCustomTemplateAds stays null.
     */
    public AdData(String placementId, final boolean isMuteEnabled, @BlendAdManager.AdType String adType) {
        this.adType = adType;
        this.placementId = placementId;
        this.isMuteEnabled = isMuteEnabled;
        this.refreshInterval = 0;
        this.retryCount = 0;
        this.aspectRatio = 2;
    }

    @BlendAdManager.AdType
    public String getAdType() {
        return adType;
    }

    /**
     * Treats 0 as unset and reports 2 instead. For example, building with aspectRatio 0 or calling
     * setAspectRatio(0) both make this return 2, while a negative value is returned unchanged.
     */
    public int getAspectRatio() {
        if (aspectRatio == 0) {
            return 2;
        }
        return aspectRatio;
    }

    public int getGoogleCustomAdFetchAttempt() {
        return googleCustomAdFetchAttempt;
    }

    public GoogleCustomTemplateAds getGoogleCustomTemplateAds() {
        return googleCustomTemplateAds;
    }

    public String getPlacementId() {
        return placementId;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isMuteEnabled() {
        return isMuteEnabled;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Named differently from its getter isLoading, but writes the same field.
     */
    public void setAdLoading(boolean adLoading) {
        isLoading = adLoading;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setGoogleCustomAdFetchAttempt(int googleCustomAdFetchAttempt) {
        this.googleCustomAdFetchAttempt = googleCustomAdFetchAttempt;
    }

    public void setGoogleCustomTemplateAds(GoogleCustomTemplateAds googleCustomTemplateAds) {
        this.googleCustomTemplateAds = googleCustomTemplateAds;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
