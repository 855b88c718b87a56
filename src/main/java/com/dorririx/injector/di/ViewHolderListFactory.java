/*
 * Turns AppModule.provideCarouselProviders into a Provider of an ArrayList of GatingProvider. The
 * component caches it, so getCarouselProviders hands every caller the same list object, and
 * changes one caller makes to it are seen by the rest.
 */
package com.dorririx.injector.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import java.util.ArrayList;
import app.tabs.GatingProvider;

public final class ViewHolderListFactory implements Provider<ArrayList<GatingProvider>> {
  private final AppModule component;

  public ViewHolderListFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public ArrayList<GatingProvider> get() {
    return provideViewHolderList(component);
  }

  public static ViewHolderListFactory create(AppModule component) {
    return new ViewHolderListFactory(component);
  }

  public static ArrayList<GatingProvider> provideViewHolderList(AppModule instance) {
    // Throws NullPointerException if the module returns a null list.
    return Preconditions.checkNotNullFromProvides(instance.provideCarouselProviders());
  }
}
