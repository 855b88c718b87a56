/*
 * Dagger factory for the MessageHandler binding: get() delegates to AppModule.provideSessionConfig
 * every time and throws NullPointerException on a null result; AppComponentImpl wraps it so that
 * one instance is shared.
 */
package app.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import messaging.MessageHandler;

public final class SessionConfigProvider implements Provider<MessageHandler> {
  private final AppModule module;

  public SessionConfigProvider(AppModule module) {
    this.module = module;
  }

  public static SessionConfigProvider create(AppModule module) {
    return new SessionConfigProvider(module);
  }

  public static MessageHandler provideSessionConfig(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSessionConfig());
  }

  @Override
  public MessageHandler get() {
    return provideSessionConfig(module);
  }
}
