/*
 * Creates BlendAdManager instances from five held objects, one for each constructor argument. Each
 * get() call reads a fresh value from every held object and builds a new manager, so nothing is
 * cached between calls. The static create method wraps the same five objects in a new factory.
 * newInstance is public and static, so code outside the package can reach the package-private
 * BlendAdManager constructor through it.
 */
package com.inmobi.blend.ads;

import android.content.Context;

import com.inmobi.blend.ads.amazon.A9CacheManager;
import com.inmobi.blend.ads.firebase.InitFirebaseRemoteConfig;
import com.inmobi.blend.ads.utils.BlendAdUtils;

import dagger.internal.b;

import i.a.a;

public final class BlendAdManager_Factory implements b<BlendAdManager> {
  private final a<Context> contextProvider;

  private final a<InitFirebaseRemoteConfig> initFirebaseRemoteConfigProvider;

  private final a<BlendAdManager.CustomTargetingListener> targetingListenerProvider;

  private final a<A9CacheManager> a9CacheProvider;

  private final a<BlendAdUtils> adUtilsProvider;

  public BlendAdManager_Factory(a<Context> contextProvider,
      a<InitFirebaseRemoteConfig> initFirebaseRemoteConfigProvider,
      a<BlendAdManager.CustomTargetingListener> targetingListenerProvider, a<A9CacheManager> a9CacheProvider,
      a<BlendAdUtils> adUtilsProvider) {
    this.contextProvider = contextProvider;
    this.initFirebaseRemoteConfigProvider = initFirebaseRemoteConfigProvider;
    this.targetingListenerProvider = targetingListenerProvider;
    this.a9CacheProvider = a9CacheProvider;
    this.adUtilsProvider = adUtilsProvider;
  }

  /**
   * Every call returns a new BlendAdManager, and the five arguments are fetched in constructor
   * order.
   */
  @Override
  public BlendAdManager get() {
    return newInstance(contextProvider.get(), initFirebaseRemoteConfigProvider.get(), targetingListenerProvider.get(), a9CacheProvider.get(), adUtilsProvider.get());
  }

  public static BlendAdManager_Factory create(a<Context> contextProvider,
      a<InitFirebaseRemoteConfig> initFirebaseRemoteConfigProvider,
      a<BlendAdManager.CustomTargetingListener> targetingListenerProvider, a<A9CacheManager> a9CacheProvider,
      a<BlendAdUtils> adUtilsProvider) {
    return new BlendAdManager_Factory(contextProvider, initFirebaseRemoteConfigProvider, targetingListenerProvider, a9CacheProvider, adUtilsProvider);
  }

  /**
   * Passes the arguments straight to the constructor, and the result depends only on these
   * arguments, not on any factory fields.
   */
  public static BlendAdManager newInstance(Context activityContext, InitFirebaseRemoteConfig adsConfig,
      BlendAdManager.CustomTargetingListener targetingListener, A9CacheManager a9Cache,
      BlendAdUtils adUtils) {
    return new BlendAdManager(activityContext, adsConfig, targetingListener, a9Cache, adUtils);
  }
}
