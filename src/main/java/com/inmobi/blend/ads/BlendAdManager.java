/*
 * Builds Google Mobile Ads requests and starts loads for in-feed ads, custom template native ads
 * and interstitials, each described by an AdData. Every request built here goes through
 * getPublisherAdRequest. It consumes any cached Amazon A9 bid for the placement as custom
 * targeting, then adds Facebook extras for small banners, the caller's targeting and a CCPA rdp
 * flag. Failed in-feed loads retry with exponential backoff on a caller-supplied Handler. Once
 * retries are spent, the failure is reported and a reload is scheduled that restores the retry
 * budget. Custom template loads instead move to the next configured template ID after each
 * failure, and AdData carries the shared loading flag, retry count and template attempt across
 * callbacks.
 */
package com.inmobi.blend.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.a;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.inmobi.blend.ads.amazon.A9Bid;
import com.inmobi.blend.ads.amazon.A9CacheManager;
import com.inmobi.blend.ads.firebase.InitFirebaseRemoteConfig;
import com.inmobi.blend.ads.model.AdData;
import com.inmobi.blend.ads.model.AdsConfigModel;
import com.inmobi.blend.ads.model.InFeedAdsModel;
import com.inmobi.blend.ads.utils.BlendAdUtils;
import com.inmobi.blend.ads.utils.Diagnostics;

import java.util.List;
import java.util.Map;

public class BlendAdManager {

    private String TAG = BlendAdManager.class.getSimpleName();

    /**
     * Number of backoff retries after a failed in-feed load before the failure reaches the caller.
     * It is also the exponent base for the delay, so the retries wait 1x, 2x and 4x the refresh
     * interval.
     */
    private final int MAX_AD_RETRIES = 3;

    private final Context activityContext;
    private final A9CacheManager a9Cache;
    /**
     * Read from the cache once at construction and never reassigned here; when it is null,
     * getA9BidParams adds no bid targeting to any request.
     */
    private AdsConfigModel.AmazonAdsConfigBean amazonConfig;
    /**
     * Called once for every request built in getPublisherAdRequest, so it can add targeting per ad
     * type and placement.
     */
    private CustomTargetingListener targetingListener;
    private final BlendAdUtils adUtils;

    private static BlendAdManager mBlendAdManager;

    /**
     * Package-private, so code outside this package gets instances through
     * BlendAdManager_Factory.newInstance.
     */
    BlendAdManager(Context activityContext, InitFirebaseRemoteConfig adsConfig, CustomTargetingListener targetingListener,
                   A9CacheManager a9Cache,BlendAdUtils adUtils) {
        this.activityContext = activityContext;
        this.a9Cache = a9Cache;
        amazonConfig = a9Cache.getAmazonConfig();
        this.targetingListener = targetingListener;
        this.adUtils = adUtils;
    }

    /**
     * Fields in an annotation interface are implicitly public static final, so these act as string
     * constants; as parameter annotations they only mark the expected values and do not restrict
     * what is passed.
     */
    public @interface AdType{
        String FULL_SCREEN = "fullscreen";
        String INTERSTITIAL = "interstitial";
        String MEDIUM_BANNER = "medium";
        String SMALL_BANNER = "small";
        String SMART_BANNER = "smart";
    }

    public @interface AmazonHeaderType{
        String BANNER = "a9Small";
        String MREC = "a9Medium";
        String INTERSTITIAL = "a9Interstitial";
        String VIDEO = "a9Video";
    }

    public @interface NativeBannerAdType{
        String NATIVE = "native";
        String BANNER = "banner";
    }


    /**
     * Returns the sizes offered for publisher banner views in an in-feed load. For example,
     * "small" gives [FLUID, BANNER], "medium" and "fullscreen" give [FLUID, MEDIUM_RECTANGLE], and
     * any other non-empty type, including "smart", gives [FLUID, BANNER].
     */
    public static AdSize[] getAdSize(@AdType String adTypeObj){
        AdSize[] adSize = new AdSize[2];
        adSize[0] = AdSize.FLUID;
        // For a null or empty type, slot 1 is left null and the array is returned with only FLUID
        // set.
        if(TextUtils.isEmpty(adTypeObj)){
            return adSize;
        }
        switch (adTypeObj){
            case AdType.SMALL_BANNER:
                adSize[1] = AdSize.BANNER;
                break;
            case AdType.MEDIUM_BANNER:
                adSize[1] = AdSize.MEDIUM_RECTANGLE;
                break;
            case AdType.FULL_SCREEN:
                adSize[1] = AdSize.MEDIUM_RECTANGLE;
                break;
            default:
                adSize[1] = AdSize.BANNER;
                break;
        }
        return adSize;
    }

    /**
     * Restores the full retry budget and posts one fresh in-feed load after a single refresh
     * interval. It is only reached from a failed load with no retries left while the ad is not
     * paused.
     */
    private void scheduleNativeRefresh(Handler handler, AdData adData,
                                       UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedNativeAdLoadedListener, AdListener adListener,
                                       OnPublisherAdViewLoadedListener publisherAdViewLoadedListener) {
        adData.setRetryCount(MAX_AD_RETRIES);
        // Clearing every pending callback and message on this handler keeps at most one delayed
        // reload from this code; anything else posted to the same handler is dropped as well.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> loadInfeedAds(adData, onUnifiedNativeAdLoadedListener, adListener,
                publisherAdViewLoadedListener,handler),adData.getRefreshInterval());
    }

    /**
     * Maps this placement ID through the Amazon config's placements to the Amazon slot's
     * placement_id, then takes that slot's cached bid. It returns null when there is no Amazon
     * config, no mapping for the placement, or no cached bid.
     */
    Map<String, List<String>> getA9BidParams(String placementId){
        Map<String, List<String>> customTargetingBid = null;
        if(amazonConfig != null){
            Map<String,InFeedAdsModel> biddingAdUnits = amazonConfig.getPlacements();
            if(biddingAdUnits!= null && biddingAdUnits.containsKey(placementId)){
                InFeedAdsModel biddingAdUnit = biddingAdUnits.get(placementId);
                A9Bid a9Bid = a9Cache.getA9BidValue(biddingAdUnit.getPlacement_id());
                if(a9Bid!=null){
                    customTargetingBid = (Map<String, List<String>>) a9Bid.getValue();
                    // The bid is removed as soon as it is read, so each cached bid feeds at most
                    // one ad request.
                    a9Cache.removeA9BidValue(a9Bid);
                }
            }
        }
        return customTargetingBid;
    }


    /**
     * Assembles the request in a fixed order: A9 bid targeting first, then Facebook extras for
     * small banners, then the listener's targeting, then the rdp bundle. Because the A9 lookup
     * removes the bid, calling this twice for a placement can give different targeting.
     */
    public PublisherAdRequest getPublisherAdRequest(String placementId, @AdType String adType){
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        Map<String, List<String>> customTargetingBid = getA9BidParams(placementId);
        if(customTargetingBid != null && !customTargetingBid.isEmpty()){
            for(Map.Entry<String, List<String>> entry : customTargetingBid.entrySet()) {
                builder.addCustomTargeting(entry.getKey(), entry.getValue());
            }
        }
        // adType is dereferenced here, so callers must pass a non-null type.
        if(adType.equals(AdType.SMALL_BANNER)){
            a aMobFanExtras = new a();
            aMobFanExtras.b(true);
            builder.addNetworkExtrasBundle(FacebookAdapter.class, aMobFanExtras.a());
        }
        // The listener runs after the A9 keys are added and before the request is built, so its
        // targeting is included in the same request.
        targetingListener.addCustomTargetingParams(builder,adType, placementId);
        Bundle bundle = new Bundle();
        // The rdp extra is always sent under the AdMobAdapter bundle, as 1 when the CCPA flag is
        // opt-out and 0 otherwise.
        if(adUtils.isCCPAFlagOPTOUT()){
            bundle.putInt("rdp", 1);
        } else {
            bundle.putInt("rdp", 0);
        }
        builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        PublisherAdRequest adRequest = builder.build();
        // Logs the built request's location, custom targeting and AdMob extras bundle for
        // diagnostics.
        Diagnostics.d(TAG, "Request Google Ad :: " + placementId + " :: Location ::" + adRequest.getLocation()
                + " :: Custom Targeting params : " + adRequest.getCustomTargeting()+" :: RDP Flag: "+ adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        return adRequest;
    }
    /*
     * loading google custom Template ads
     * */
    public void loadCustomTemplateAds(AdData adData, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener
            onCustomTemplateAdLoadedListener, AdListener adListener) {
        // Returns without any listener callback when there is no custom template config or it has
        // an empty placement ID.
        if(adData.getGoogleCustomTemplateAds() == null) {
            return;
        }
        if(TextUtils.isEmpty(adData.getGoogleCustomTemplateAds().getPlacement_id())) {
            return;
        }

        final String [] CUSTOM_TEMPLATE_ID_ARRAY = adData.getGoogleCustomTemplateAds().getTemplate_id();
        // Fails at once with error code 0 and sends no request when no template IDs are configured
        // or the attempt index is past the last ID. For example, with 3 IDs, attempt 3 is greater
        // than 2 and is rejected.
        if(CUSTOM_TEMPLATE_ID_ARRAY == null || CUSTOM_TEMPLATE_ID_ARRAY.length == 0
                ||  adData.getGoogleCustomAdFetchAttempt() > CUSTOM_TEMPLATE_ID_ARRAY.length -1){
            adListener.onAdFailedToLoad(0);
            return;
        }

        VideoOptions videoOptions =  new VideoOptions.Builder()
                .setStartMuted(adData.isMuteEnabled())
                .setCustomControlsRequested(true)
                .setClickToExpandRequested(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .setMediaAspectRatio(adData.getAspectRatio())
                .setVideoOptions(videoOptions)
                .build();

        Diagnostics.d(TAG, String.format("loadCustomTemplateAds", adData.getGoogleCustomTemplateAds().getPlacement_id(),  adData.getAdType()));
        // The request uses the custom template config's own placement ID, and the template is
        // picked by the current attempt index, which the guard above keeps within the array.
        AdLoader.Builder builder = new AdLoader.Builder(activityContext,adData.getGoogleCustomTemplateAds().getPlacement_id())
                .forCustomTemplateAd(CUSTOM_TEMPLATE_ID_ARRAY[
                        adData.getGoogleCustomAdFetchAttempt() <= CUSTOM_TEMPLATE_ID_ARRAY.length
                                ?  adData.getGoogleCustomAdFetchAttempt() : 0],
                        new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                    @Override
                    public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                        Diagnostics.d(TAG, String.format("loadCustomTemplateAds loaded", adData.getGoogleCustomTemplateAds().getPlacement_id(),  adData.getAdType()));
                        onCustomTemplateAdLoadedListener.onCustomTemplateAdLoaded(ad);
                    }
                }, null);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                adListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Diagnostics.d(TAG, String.format("loadCustomTemplateAds onAdFailedToLoad", adData.getPlacementId(), adData.getAdType()));
                // Each failure moves on to the next template ID. With IDs [t0, t1, t2], t0 fails
                // and attempt becomes 1, t1 fails and attempt becomes 2, then t2 fails and 2 < 2
                // is false, so the error is forwarded to the caller.
                if(adData.getGoogleCustomAdFetchAttempt() < CUSTOM_TEMPLATE_ID_ARRAY.length - 1) {
                    adData.setGoogleCustomAdFetchAttempt(adData.getGoogleCustomAdFetchAttempt() + 1);
                    loadCustomTemplateAds(adData, onCustomTemplateAdLoadedListener, adListener);
                } else {
                    super.onAdFailedToLoad(i);
                    adListener.onAdFailedToLoad(i);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Diagnostics.d(TAG, "loadCustomTemplateAds onAdImpression ");
                adListener.onAdImpression();
                if(adData.isPaused()) {
                    return;
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                adListener.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clears the loading flag before notifying the caller, so the caller sees the ad
                // as no longer loading.
                adData.setAdLoading(false);
                adListener.onAdLoaded();
            }
        }).withNativeAdOptions(adOptions).build().loadAd(getPublisherAdRequest(adData.getGoogleCustomTemplateAds().getPlacement_id(), adData.getAdType()));
    }

    /*
    * loading infeed ads
    * google ads with amazon bidding
    * @unifiedNativeAdLoadedListener listener for unified google native ads
    * @publisherAdViewLoadedListener for the Publisher ads
    * */
    public void loadInfeedAds(AdData adData, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
            unifiedNativeAdLoadedListener, AdListener adListener, OnPublisherAdViewLoadedListener
                                      publisherAdViewLoadedListener, Handler handler) {
        // Returns silently, with no callback and no retry, when the AdData has no placement ID.
        if(TextUtils.isEmpty(adData.getPlacementId())) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(activityContext, adData.getPlacementId());
        // Both a unified native ad and a publisher banner view are registered, so the listener
        // matching whichever format is served receives it, with banner sizes taken from getAdSize.
        builder.forUnifiedNativeAd(unifiedNativeAdLoadedListener);
        builder.forPublisherAdView(publisherAdViewLoadedListener, getAdSize(adData.getAdType()));
        VideoOptions videoOptions =  new VideoOptions.Builder()
                .setStartMuted(adData.isMuteEnabled())
                .setCustomControlsRequested(true)
                .setClickToExpandRequested(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .setMediaAspectRatio(adData.getAspectRatio())
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        builder.withPublisherAdViewOptions(new PublisherAdViewOptions.Builder().build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Diagnostics.d(TAG, String.format("loadInfeedAds onAdFailedToLoad", adData.getPlacementId(), adData.getAdType()));
                // The flag is cleared on every failure, whether a retry follows or not.
                adData.setAdLoading(false);
                int retryCount = adData.getRetryCount();
                // When no retries are left, the failure goes to the caller. If the ad is paused,
                // nothing is rescheduled, so loading stops until some caller starts it again.
                if(retryCount <= 0) {
                    adListener.onAdFailedToLoad(i);
                    if(adData.isPaused()) {
                        return;
                    }
                    scheduleNativeRefresh(handler, adData, unifiedNativeAdLoadedListener,
                            adListener, publisherAdViewLoadedListener);
                } else {
                    // exponential backoff before retrying
                    double rate = Math.pow(2.0, MAX_AD_RETRIES - retryCount);
                    adData.setRetryCount(adData.getRetryCount() - 1);
                    // Drops any earlier pending reload so only this backoff retry remains queued.
                    handler.removeCallbacksAndMessages(null);
                    // With a 30000 ms refresh interval and retry counts 3, 2 and 1, the rates are
                    // 1, 2 and 4, giving delays of 30000, 60000 and 120000 ms. The count is
                    // decremented first, so the log shows the retries still left.
                    long time = (long) (rate * adData.getRefreshInterval());
                    Diagnostics.d(TAG, String.format("Retrying ad load %s for %s more times with delay interval %s", adData.getPlacementId(), adData.getRetryCount(), time));
                    handler.postDelayed(() -> loadInfeedAds(adData, unifiedNativeAdLoadedListener,
                            adListener, publisherAdViewLoadedListener, handler), time);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                adListener.onAdImpression();
                if(adData.isPaused()) {
                    return;
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                adListener.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adData.setAdLoading(false);
                adListener.onAdLoaded();
            }
        }).build().loadAd(getPublisherAdRequest(adData.getPlacementId(), adData.getAdType()));
        // The loading flag is set once the request has been issued; onAdLoaded and
        // onAdFailedToLoad clear it again.
        adData.setAdLoading(true);
        Diagnostics.d(TAG, String.format("Loading infeed ads for placement ID : %s and ad type %s"
                , adData.getPlacementId(), adData.getAdType()));

    }

    /*
    * creating interstitial ad for the placement
    * */
    public PublisherInterstitialAd loadIntestitialAds(AdData adData, Context context, AdListener adListener) {
        // Returns null when there is no placement ID. Otherwise the interstitial is only created
        // and given its unit ID and listener; no request is sent here, so the caller must load it
        // before showing it.
        if(TextUtils.isEmpty(adData.getPlacementId())) {
            return null;
        }
        PublisherInterstitialAd mPublisherInterstitialAd = new PublisherInterstitialAd(context);
        mPublisherInterstitialAd.setAdUnitId(adData.getPlacementId());
        Diagnostics.d(TAG, String.format("Loading interstitial ads for placement ID : %s and ad type %s", adData.getPlacementId(), adData.getAdType()));
        mPublisherInterstitialAd.setAdListener(adListener);
        return mPublisherInterstitialAd;
    }

    /**
     * Called from getPublisherAdRequest for every request, with the builder after the A9 bid
     * targeting and any Facebook extras are added and before the rdp bundle is attached.
     */
    public interface CustomTargetingListener {
        void addCustomTargetingParams(PublisherAdRequest.Builder builder, @AdType String adType, String placementId);
    }

}
