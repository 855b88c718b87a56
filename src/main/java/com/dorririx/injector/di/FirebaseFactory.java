/*
 * Stores one AppModule and forwards it through the static provideFirebase, which also serves
 * callers that have no factory instance. The component wraps this factory in DoubleCheck, so
 * getFirebaseApp reuses the first FirebaseApp.
 */
package com.dorririx.injector.di;

import com.google.firebase.FirebaseApp;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the FirebaseApp value from AppModule.provideFirebaseApp. Each get() calls the module again.
 */
public final class FirebaseFactory implements Provider<FirebaseApp> {
  private final AppModule component;

  public FirebaseFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public FirebaseApp get() {
    return provideFirebase(component);
  }

  public static FirebaseFactory create(AppModule component) {
    return new FirebaseFactory(component);
  }

  public static FirebaseApp provideFirebase(AppModule instance) {
    // A null FirebaseApp from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseApp());
  }
}
