/*
 * Turns AppModule.provideFeedListener into a Provider of NavigatorListener. get() forwards to the
 * static method, and the component caches the first result for getFeedListener.
 */
package com.dorririx.injector.di;

import com.dorririx.core.listeners.NavigatorListener;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ListenerFactory implements Provider<NavigatorListener> {
  private final AppModule component;

  public ListenerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public NavigatorListener get() {
    return provideListener(component);
  }

  public static ListenerFactory create(AppModule component) {
    return new ListenerFactory(component);
  }

  public static NavigatorListener provideListener(AppModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideFeedListener());
  }
}
