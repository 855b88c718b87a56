/*
 * A FrameLayout that shows one in-feed ad placement. On construction it injects its dependencies,
 * reads the ads config string, picks the InFeedAdsModel for the lowercased placement name and
 * builds an AdData from it. If any of those steps fails, adData stays null and loadAd reaches only
 * loadNativeAdFlow, which then starts nothing. loadAd first tries a custom template ad when one is
 * configured and enabled, falls back to the native/banner flow when that fails, and hands every
 * result to the caller's BlendAdsListener as a BlendNativeBannerAd. pause and resume flip the
 * paused flag on the shared AdData; the ad listeners read that flag to set isCachedAdRequest, and
 * resume uses it to reopen loading after the refresh interval.
 */
package com.inmobi.blend.ads.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.JsonSyntaxException;
import com.inmobi.blend.ads.AdConfigFiles;
import com.inmobi.blend.ads.BlendAdManager;
import com.inmobi.blend.ads.R;
import com.inmobi.blend.ads.cache.BlendAdsViewCacheImpl;
import com.inmobi.blend.ads.di.BlendAdsComponent;
import com.inmobi.blend.ads.firebase.InitFirebaseRemoteConfig;
import com.inmobi.blend.ads.model.AdData;
import com.inmobi.blend.ads.model.AdsConfigModel;
import com.inmobi.blend.ads.model.BlendNativeBannerAd;
import com.inmobi.blend.ads.model.InFeedAdsModel;
import com.inmobi.blend.ads.sdk.BlendAdsListener;
import com.inmobi.blend.ads.utils.BlendAdUtils;
import com.inmobi.blend.ads.utils.Diagnostics;
import com.inmobi.blend.ads.utils.EventLog;
import com.inmobi.blend.ads.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The type Blend native banner ad view internal.
 */
public class BlendNativeBannerAdViewInternal extends FrameLayout {
    /**
     * Used when the config's refresh_interval is zero or negative. resume passes the interval to
     * postDelayed, so this value is read as 15000 milliseconds.
     */
    private static final int DEFAULT_REFRESH_INTERVAL = 15 * 1000;
    private static final String TAG = "BlendPublisherAdView";
    /**
     * Passed into AdData on creation and written back through setRetryCount before each native
     * load, so every load starts with 3 retries.
     */
    private static final int MAX_AD_RETRIES = 3;
    private final Context context;
    private String adPlacementName;
    private String fallbackAdType;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view. It is
     * handed to the manager for in-feed loads and carries the delayed reset that resume posts;
     * destroy and resume clear all of its callbacks.
     */
    private Handler mHandler = new Handler();
    @Inject
    BlendAdsViewCacheImpl adsViewCache;
    /**
     * Holds the latest publisher banner. When a new banner arrives the old one is destroyed first,
     * and this view pauses, resumes and destroys whatever is held here.
     */
    private PublisherAdView adView;
    private UnifiedNativeAd nativeInfeedAd;
    /**
     * Filled by inflateNativeAdView and then read by renderInfeedNativeAd, so inflation has to
     * happen before any render.
     */
    private UnifiedNativeAdView unifiedNativeAdView;
    /**
     * Stays null when the config string is empty, fails to parse, or has no entry for this
     * placement. pause, resume and loadAd all check for null before using it.
     */
    private AdData adData;
    private InFeedAdsModel inFeedAdsModel;
    @Inject
    BlendAdManager blendAdManager;
    @Inject
    BlendAdManager.CustomTargetingListener customTargetingListener;
    @Inject
    InitFirebaseRemoteConfig configInitializer;
    /**
     * Overwritten in init by the model parsed from the config string, so the injected instance is
     * replaced once a config exists.
     */
    @Inject
    AdsConfigModel flavourAdsConfigModel;
    @Inject
    EventLog eventLog;
    @Inject
    BlendAdUtils blendAdUtils;
    private CardView mediaCardView;
    /**
     * Set to true as soon as a native load starts, and it blocks any further native load. In the
     * shown code only the delayed task posted by resume sets it back to false.
     */
    public boolean isAdLoaded = false;
    /**
     * Set by onAdLoaded in either listener and never cleared here.
     */
    public boolean isAdLoadCompleted = false;
    public boolean isAdLoadFailed = false;
    /**
     * True when the last impression, or the last native load failure, happened while adData was
     * paused. resume reads it to decide whether to schedule a new load.
     */
    private boolean isCachedAdRequest;

    /**
     * Instantiates a new Blend native banner ad view internal.
     *
     * @param context         the context
     * @param adPlacementName the ad placement name
     * @param fallbackAdType  the fallback ad type
     */
    public BlendNativeBannerAdViewInternal(@NonNull Context context, @NonNull String adPlacementName, @NonNull String fallbackAdType) {
        super(context);
        this.context = context;
        this.adPlacementName = adPlacementName;
        this.fallbackAdType = fallbackAdType;
        // init runs last because it reads adPlacementName and context, so both must be set before
        // it.
        init();
    }

    /**
     * Gets ad event params.
     *
     * @return the ad event params
     */
    private HashMap<String, String> getAdEventParams() {
        // Needs adData to be non-null. This holds because the listeners that call it exist only
        // after adData is set. A new map is built on each call, so the failure handler can add
        // failure_code without changing other events.
        HashMap<String, String> adEventMap = new HashMap<>();
        adEventMap.put("placement_id", adData.getPlacementId());
        adEventMap.put("placement_name", adPlacementName);
        return adEventMap;
    }

    /**
     * Gets view layout params.
     *
     * @return the view layout params
     */
    private RelativeLayout.LayoutParams getViewLayoutParams() {
        // Fills the parent in both directions and centers within it. These params only apply when
        // the parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    /**
     * Inflate native ad view.
     */
    private void inflateNativeAdView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The ad type string picks the layout. Only "smart" and the default branch set
        // mediaCardView, which populateUnifiedNativeAdView later shows or hides. Inflating with a
        // null root means the layout's root params are not applied until the view is added.
        switch (adData.getAdType()) {
            case "fullscreen":
                unifiedNativeAdView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.infeed_fullscreen_ad_layout, null);
                break;
            case "smart":
                unifiedNativeAdView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.native_ad_small_layout, null);
                mediaCardView = unifiedNativeAdView.findViewById(R.id.card_media);
                break;
            case "medium":
                unifiedNativeAdView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.infeed_ad_medium_layout, null);
                break;
            default:
                unifiedNativeAdView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.infeed_ad_small_layout, null);
                mediaCardView = unifiedNativeAdView.findViewById(R.id.card_media);
                break;
        }

        // Registers each asset view with the native ad view. The populate methods fetch them back
        // through getHeadlineView and the other getters, so every layout must contain these ids.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));
    }

    /**
     * Init.
     */
    private void init() {
        // Injection tries the application context first and only then the view's own context. If
        // neither implements BlendAdsComponent, the @Inject fields stay unset.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof BlendAdsComponent) {
            ((BlendAdsComponent) applicationContext).inject(BlendNativeBannerAdViewInternal.this);
        } else if (context instanceof BlendAdsComponent) {
            ((BlendAdsComponent) context).inject(BlendNativeBannerAdViewInternal.this);
        }

        String adsConfigData = configInitializer.getValue(AdConfigFiles.getAdsConfigKey(), String.class);
        // With no config string, init stops here and adData stays null, so no ads are loaded.
        if (TextUtils.isEmpty(adsConfigData)) {
            return;
        }
        try {
            // Turns the config string into an AdsConfigModel through l, replacing the injected
            // model.
            flavourAdsConfigModel = GsonUtils.getInstance().getGson().l(adsConfigData, AdsConfigModel.class);
            Map<String, InFeedAdsModel> inFeedAdsModelMap = flavourAdsConfigModel.getInfeed_ads();
            if (!TextUtils.isEmpty(adPlacementName) && inFeedAdsModelMap != null) {
                // The lookup uses the lowercased name, so "Home_Feed" finds the key "home_feed".
                // Keys in the config must therefore be lowercase to match.
                inFeedAdsModel = inFeedAdsModelMap.get(adPlacementName.toLowerCase());
            }
        } catch (JsonSyntaxException e) {
            // A malformed config string leaves adData null, the same outcome as having no config.
            return;
        }

        //No ads would be displayed
        if (inFeedAdsModel == null) {
            return;
        }
        long refreshInterval = inFeedAdsModel.getRefresh_interval();

        // When the custom template entry has no placement id of its own, it takes the in-feed
        // placement id. This changes the shared config model in place.
        if (flavourAdsConfigModel.getCustom_template_ad() != null && TextUtils.isEmpty(flavourAdsConfigModel.getCustom_template_ad().getPlacement_id())) {
            flavourAdsConfigModel.getCustom_template_ad().setPlacement_id(inFeedAdsModel.getPlacement_id());
        }
        // Only a positive configured interval is kept. For example, 30000 stays 30000, while 0 or
        // -5 becomes 15000.
        adData = new AdData(inFeedAdsModel.getPlacement_id(), inFeedAdsModel.getAds_type(), inFeedAdsModel.isIs_mute_enabled(), refreshInterval > 0 ? refreshInterval : DEFAULT_REFRESH_INTERVAL, MAX_AD_RETRIES, inFeedAdsModel.getAspect_ratio(), flavourAdsConfigModel.getCustom_template_ad());
    }


    /**
     * Load native ad flow.
     *
     * @param listener the listener
     */
    private void loadNativeAdFlow(@NonNull BlendAdsListener listener) {
        // Only one load is started until isAdLoaded is reset
        if (!blendAdUtils.isAdsEnable() || isAdLoaded) {
            return;
        }
        if (adData != null) {
            // The flag is set before the request, so repeated loadAd calls, or the fallback from a
            // failed custom template, do not start a second native request.
            isAdLoaded = true;
            adData.setRetryCount(MAX_AD_RETRIES);
            // The manager receives the AdData, a native-ad callback, an AdListener for lifecycle
            // events, a publisher-banner callback and the Handler. Either callback may deliver the
            // result.
            blendAdManager.loadInfeedAds(adData, nativeAd -> {
                Diagnostics.d(TAG, "Loaded native ad view for placement " + adPlacementName);
                // A native result is wrapped with the type "native" and no banner view.
                listener.onAdLoaded(new BlendNativeBannerAd("native", null, nativeAd, null, null, adData.getPlacementId()));
            }, new AdListener() {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Diagnostics.d(TAG, "onAdClicked() :: ");
                    eventLog.trackEvent("AD_CLICKED", getAdEventParams());
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Diagnostics.d(TAG, adPlacementName + " onAdClosed() :: " + isCachedAdRequest);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    listener.onAdFailedToLoad(i);
                    // isAdLoaded stays true after a failure, so a later loadAd does nothing until
                    // resume's delayed reset runs.
                    isAdLoadFailed = true;
                    Diagnostics.d(TAG, "onAdFailedToLoad() :: " + i + " for placement ::" + adPlacementName);
                    HashMap<String, String> params = getAdEventParams();
                    params.put("failure_code", String.valueOf(i));
                    eventLog.trackEvent("AD_FAILED", params);
                    // Records whether the failure happened while paused. resume uses this to
                    // decide whether to allow a new load.
                    if (adData.isPaused()) {
                        isCachedAdRequest = true;
                    } else {
                        isCachedAdRequest = false;
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    if (adData.isPaused()) {
                        isCachedAdRequest = true;
                    } else {
                        isCachedAdRequest = false;
                    }
                    Diagnostics.d(TAG, adPlacementName + " onAdImpression() :: " + isCachedAdRequest + " adDAta :: " + adData.isPaused());
                    eventLog.trackEvent("AD_IMPRESSION", getAdEventParams());
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Diagnostics.d(TAG, "onAdLeftApplication() :: ");
                    // Leaving the application is tracked as AD_CLICKED, the same event that
                    // onAdClicked sends.
                    eventLog.trackEvent("AD_CLICKED", getAdEventParams());
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    isAdLoadCompleted = true;
                    Diagnostics.d(TAG, adPlacementName + " onAdLoaded() :: " + isCachedAdRequest);
                    eventLog.trackEvent("AD_LOADED", getAdEventParams());
                }
            }, pubsAd -> {
                Diagnostics.d(TAG, "Loaded publisher ad view for placement " + adPlacementName);
                // The previous banner is destroyed before the reference is replaced, so only one
                // banner is held at a time.
                if (adView != null) {
                    adView.destroy();
                }
                adView = pubsAd;
                // A banner result carries the banner view and the placement's background URL, with
                // the type "banner".
                listener.onAdLoaded(new BlendNativeBannerAd("banner", adView, null, null, inFeedAdsModel.getBanner_background_url(), adData.getPlacementId()));
            }, mHandler);
        }
    }

    /**
     * Render infeed native ad.
     *
     * @param nativeInfeedAd the native infeed ad
     */
    private void renderInfeedNativeAd(@Nullable UnifiedNativeAd nativeInfeedAd) {
        // Rendering is skipped while paused. When it does run, it requires unifiedNativeAdView to
        // have been inflated already.
        if (nativeInfeedAd == null || adData.isPaused()) {
            return;
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // "medium" and "fullscreen" use the mrec filler, which always sets media. All other types
        // use the small filler, which switches between media and icon.
        switch (adData.getAdType()) {
            case "medium":
            case "fullscreen":
                populateUnifiedNativeMrecAdView(unifiedNativeAdView, nativeInfeedAd);
                break;
            default: //SMALL and SMART otherwise
                populateUnifiedNativeAdView(unifiedNativeAdView, nativeInfeedAd);
                break;
        }

        // addView throws IllegalStateException if the child already has a parent, so the view is
        // first detached from any earlier container.
        if (unifiedNativeAdView.getParent() != null) {
            ((ViewGroup) unifiedNativeAdView.getParent()).removeView(unifiedNativeAdView);
        }
        addView(unifiedNativeAdView);
    }

    /**
     * Update publisher ad item.
     *
     * @param publisherAdView the publisher ad view
     */
    private void updateAdItem(@Nullable PublisherAdView publisherAdView) {
        if (publisherAdView == null) {
            return;
        }
        // Clears any earlier ad so the banner becomes the only child.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (publisherAdView.getParent() != null) {
            ((ViewGroup) publisherAdView.getParent()).removeView(publisherAdView);
        }
        addView(publisherAdView);
    }

    /**
     * Destroy.
     */
    public void destroy() {
        // Removes every pending callback, including the isAdLoaded reset that resume may have
        // posted.
        mHandler.removeCallbacksAndMessages(null);
        if (nativeInfeedAd != null) {
            nativeInfeedAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // Detaches this view from its container so the destroyed ad is no longer on screen.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        Diagnostics.d(TAG, adPlacementName + " destroy Called() ");
    }

    /**
     * Pause.
     */
    public void pause() {
        // Returns early when already paused, so repeated pause calls neither log nor pause the
        // banner twice.
        if (adData == null || adData.isPaused()) {
            return;
        }
        Diagnostics.d(TAG, adPlacementName + " before pause Called() :: " + adData.isPaused());

        // The paused flag lives on adData, where the listeners, renderInfeedNativeAd and resume
        // all read it.
        adData.setPaused(true);
        if (adView != null) {
            adView.pause();
        }

        Diagnostics.d(TAG, adPlacementName + " pause Called() :: " + adData.isPaused());
    }

    /**
     * Populate unified native ad view.
     *
     * @param adView   the ad view
     * @param nativeAd the native ad
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAdView adView, UnifiedNativeAd nativeAd) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        MediaContent mediaContent = nativeAd.getMediaContent();
        // A main image chooses the media path, which hides the icon. Without one, the icon path
        // hides both the media view and its card.
        if (mediaContent != null && mediaContent.getMainImage() != null) {
            Drawable imageDrawable = mediaContent.getMainImage();
            if (imageDrawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) imageDrawable);
                if (bitmapDrawable.getBitmap() != null) {
                    // The bitmap is resized to the small-ad dimension resources without filtering,
                    // and the result replaces the main image in the media content before it is
                    // bound.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(),
                            getResources().getDimensionPixelSize(R.dimen.ads_small_image_width),
                            getResources().getDimensionPixelSize(R.dimen.ads_small_image_height), false);
                    mediaContent.setMainImage(new BitmapDrawable(getResources(), scaledBitmap));
                    adView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
            mediaCardView.setVisibility(VISIBLE);
            adView.getMediaView().setVisibility(VISIBLE);
            adView.getIconView().setVisibility(GONE);
        } else {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            mediaCardView.setVisibility(GONE);
            adView.getMediaView().setVisibility(GONE);
        }

        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, so the rest of the layout does not
            // shift when the text is missing.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Binding the native ad comes last, after every asset view has been filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Populate unified native mrec ad view.
     *
     * @param adView   the ad view
     * @param nativeAd the native ad
     */
    public void populateUnifiedNativeMrecAdView(UnifiedNativeAdView adView, UnifiedNativeAd nativeAd) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Unlike the small filler, this one sets media content and center-crop scaling without
        // checking for a main image.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        adView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Resume.
     */
    public void resume() {
        //Ignore if ads have not been paused
        if (adData == null || !adData.isPaused()) {
            return;
        }
        // Clearing the flag first means later impressions and failures are recorded as not cached.
        adData.setPaused(false);
        if (adView != null) {
            adView.resume();
        }

        // This runs only if the last impression or failure happened while paused. Older pending
        // callbacks are removed so a single reset stays pending; with a 15000 interval, isAdLoaded
        // becomes false 15 seconds later, and the next loadAd can then start a new native request.
        if (isCachedAdRequest) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> {
                isAdLoaded = false;
            }, adData.getRefreshInterval());
        }

        Diagnostics.d(TAG, adPlacementName + " resume Called() :: " + adData.isPaused());
    }

    /**
     * Load ad.
     *
     * @param listener the listener
     */
    public void loadAd(@NonNull BlendAdsListener listener) {
        // Without adData or a custom template config, loading goes straight to the native flow.
        if (adData == null || adData.getGoogleCustomTemplateAds() == null) {
            loadNativeAdFlow(listener);
            return;
        }
        // A custom template that is configured but not enabled also uses the native flow.
        if (adData.getGoogleCustomTemplateAds() != null && !adData.getGoogleCustomTemplateAds().isAds_enabled()) {
            loadNativeAdFlow(listener);
            return;
        }

        blendAdManager.loadCustomTemplateAds(adData, customTemplateAd -> {
            // The fetch attempt counter is reset after a successful custom template load.
            adData.setGoogleCustomAdFetchAttempt(0);
            // adView is whatever banner is currently held, which can be null if no banner has
            // loaded yet.
            listener.onAdLoaded(new BlendNativeBannerAd("banner", adView, null, customTemplateAd, inFeedAdsModel.getBanner_background_url(), adData.getGoogleCustomTemplateAds().getPlacement_id()));
        }, new AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Diagnostics.d(TAG, "onAdClicked() :: ");
                eventLog.trackEvent("AD_CLICKED", getAdEventParams());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Diagnostics.d(TAG, adPlacementName + " onAdClosed() :: " + isCachedAdRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The attempt counter is reset, then loading falls back to the native flow. That
                // flow still does nothing if isAdLoaded is already true.
                adData.setGoogleCustomAdFetchAttempt(0);
                super.onAdFailedToLoad(i);
                //Load existing ad flow
                loadNativeAdFlow(listener);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (adData.isPaused()) {
                    isCachedAdRequest = true;
                } else {
                    isCachedAdRequest = false;
                }
                Diagnostics.d(TAG, adPlacementName + " onAdImpression() :: " + isCachedAdRequest + " adDAta :: " + adData.isPaused());
                eventLog.trackEvent("AD_IMPRESSION", getAdEventParams());
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Diagnostics.d(TAG, "onAdLeftApplication() :: ");
                eventLog.trackEvent("AD_CLICKED", getAdEventParams());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isAdLoadCompleted = true;
                Diagnostics.d(TAG, adPlacementName + " onAdLoaded() :: " + isCachedAdRequest);
                eventLog.trackEvent("AD_LOADED", getAdEventParams());
            }
        });
    }

    /**
     * Update placement name.
     *
     * @param placementName the placement name
     */
    public void updatePlacementName(String placementName) {
        String adsConfigData = configInitializer.getValue(AdConfigFiles.getAdsConfigKey(), String.class);
        if (!TextUtils.isEmpty(adsConfigData)) {
            try {
                // The config is parsed again on each call. Any exception, including a null
                // placementName at toLowerCase, is caught and leaves the current model unchanged.
                Map<String, InFeedAdsModel> inFeedAdsModelMap = GsonUtils.getInstance().getGson().l(adsConfigData, AdsConfigModel.class).getInfeed_ads();
                if (inFeedAdsModelMap != null) {
                    // A placement missing from the map, or a parse failure, leaves the previous
                    // model in place.
                    InFeedAdsModel updatedModel = inFeedAdsModelMap.get(placementName.toLowerCase());
                    if (updatedModel != null) {
                        inFeedAdsModel = updatedModel;
                    }
                }
            } catch (Exception e) {
            }
        }
        // The name changes even when the model does not, and adData is not rebuilt. Events
        // therefore pair the new name with the original placement id.
        adPlacementName = placementName;
    }


}
