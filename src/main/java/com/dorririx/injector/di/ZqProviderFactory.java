/*
 * Supplies the ExternalLinkHandler returned by AppModule.provideCommentsProvider, through get() or
 * the static provideZq; nothing is cached here, and a null from the module throws in
 * checkNotNullFromProvides.
 */
package com.dorririx.injector.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.links.ExternalLinkHandler;

public final class ZqProviderFactory implements Factory<ExternalLinkHandler> {
  private final AppModule module;

  public ZqProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ExternalLinkHandler get() {
    return provideZq(module);
  }

  public static ZqProviderFactory create(AppModule module) {
    return new ZqProviderFactory(module);
  }

  public static ExternalLinkHandler provideZq(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommentsProvider());
  }
}
