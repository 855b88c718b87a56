/*
 * Dagger factory that builds GoogleAdsSdk from a context provider; get() takes a fresh Context on
 * each call and hands it to newInstance, so every call yields a new instance.
 */
package com.inmobi.blend.ads.sdk;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleAdsSdk_Factory implements Factory<GoogleAdsSdk> {
  private final Provider<Context> contextProvider;

  public GoogleAdsSdk_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static GoogleAdsSdk_Factory create(Provider<Context> contextProvider) {
    return new GoogleAdsSdk_Factory(contextProvider);
  }

  public static GoogleAdsSdk newInstance(Context context) {
    return new GoogleAdsSdk(context);
  }

  @Override
  public GoogleAdsSdk get() {
    return newInstance(contextProvider.get());
  }
}
