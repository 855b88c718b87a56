package com.dorririx.common.feature_registry.di;

import android.app.Application;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the feature SharedPreferences via provideSharedPreferences.
 */
public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final FeatureRegistryModule module;

  private final Provider<Application> applicationProvider;

  public SharedPreferencesFactory(FeatureRegistryModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static SharedPreferencesFactory create(FeatureRegistryModule module,
      Provider<Application> applicationProvider) {
    return new SharedPreferencesFactory(module, applicationProvider);
  }

  public static SharedPreferences proxyProvide(FeatureRegistryModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(application));
  }

  @Override
  public SharedPreferences get() {
    return proxyProvide(module, applicationProvider.get());
  }
}
