/*
 * Dagger MembersInjector that fills the six injected fields of a BlendNativeBannerAdViewInternal
 * from providers stored at construction. injectMembers pulls one value from each provider per call
 * and passes it to the matching static inject method, which writes the field directly. The static
 * methods can also set a single field on their own, and they need the target fields to be visible
 * from this package.
 */
package com.inmobi.blend.ads.ui;

import com.inmobi.blend.ads.BlendAdManager;
import com.inmobi.blend.ads.cache.BlendAdsViewCacheImpl;
import com.inmobi.blend.ads.firebase.InitFirebaseRemoteConfig;
import com.inmobi.blend.ads.utils.BlendAdUtils;
import com.inmobi.blend.ads.utils.EventLog;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlendNativeBannerAdViewInternal_MembersInjector implements MembersInjector<BlendNativeBannerAdViewInternal> {
    private final Provider<BlendAdsViewCacheImpl> adsViewCacheProvider;

    private final Provider<BlendAdManager> blendAdManagerProvider;

    private final Provider<BlendAdUtils> blendAdUtilsProvider;

    private final Provider<InitFirebaseRemoteConfig> configInitializerProvider;

    private final Provider<BlendAdManager.CustomTargetingListener> customTargetingListenerProvider;

    private final Provider<EventLog> eventLogProvider;

    public BlendNativeBannerAdViewInternal_MembersInjector(Provider<BlendAdsViewCacheImpl> adsViewCacheProvider, Provider<BlendAdUtils> blendAdUtilsProvider, Provider<BlendAdManager> blendAdManagerProvider, Provider<InitFirebaseRemoteConfig> configInitializerProvider, Provider<BlendAdManager.CustomTargetingListener> customTargetingListenerProvider, Provider<EventLog> eventLogProvider) {
        this.adsViewCacheProvider = adsViewCacheProvider;
        this.blendAdUtilsProvider = blendAdUtilsProvider;
        this.blendAdManagerProvider = blendAdManagerProvider;
        this.configInitializerProvider = configInitializerProvider;
        this.customTargetingListenerProvider = customTargetingListenerProvider;
        this.eventLogProvider = eventLogProvider;
    }

    /**
     * Parameters come in the same order as the constructor's (cache, utils, manager, config,
     * targeting, event log), not in field declaration order; all six types differ, so a misplaced
     * argument fails to compile.
     */
    public static MembersInjector<BlendNativeBannerAdViewInternal> create(Provider<BlendAdsViewCacheImpl> adsViewCacheProvider, Provider<BlendAdUtils> blendAdUtilsProvider, Provider<BlendAdManager> blendAdManagerProvider, Provider<InitFirebaseRemoteConfig> configInitializerProvider, Provider<BlendAdManager.CustomTargetingListener> customTargetingListenerProvider, Provider<EventLog> eventLogProvider) {
        return new BlendNativeBannerAdViewInternal_MembersInjector(adsViewCacheProvider, blendAdUtilsProvider, blendAdManagerProvider, configInitializerProvider, customTargetingListenerProvider, eventLogProvider);
    }

    /**
     * Plain assignment with no null check; a null argument leaves the field null.
     */
    public static void injectAdsViewCache(BlendNativeBannerAdViewInternal instance, BlendAdsViewCacheImpl adsViewCache) {
        instance.adsViewCache = adsViewCache;
    }

    public static void injectBlendAdManager(BlendNativeBannerAdViewInternal instance, BlendAdManager blendAdManager) {
        instance.blendAdManager = blendAdManager;
    }

    public static void injectBlendAdUtils(BlendNativeBannerAdViewInternal instance, BlendAdUtils blendAdUtils) {
        instance.blendAdUtils = blendAdUtils;
    }

    public static void injectConfigInitializer(BlendNativeBannerAdViewInternal instance, InitFirebaseRemoteConfig configInitializer) {
        instance.configInitializer = configInitializer;
    }

    public static void injectCustomTargetingListener(BlendNativeBannerAdViewInternal instance, BlendAdManager.CustomTargetingListener customTargetingListener) {
        instance.customTargetingListener = customTargetingListener;
    }

    public static void injectEventLog(BlendNativeBannerAdViewInternal instance, EventLog eventLog) {
        instance.eventLog = eventLog;
    }

    /**
     * Calls get() once on each provider per injection, in constructor parameter order. Whether
     * values are shared between views depends on each provider's scope. If a provider throws,
     * fields injected before it stay set and later ones stay unset.
     */
    public void injectMembers(BlendNativeBannerAdViewInternal instance) {
        injectAdsViewCache(instance, this.adsViewCacheProvider.get());
        injectBlendAdUtils(instance, this.blendAdUtilsProvider.get());
        injectBlendAdManager(instance, this.blendAdManagerProvider.get());
        injectConfigInitializer(instance, this.configInitializerProvider.get());
        injectCustomTargetingListener(instance, this.customTargetingListenerProvider.get());
        injectEventLog(instance, this.eventLogProvider.get());
    }
}
