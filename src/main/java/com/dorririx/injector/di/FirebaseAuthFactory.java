/*
 * Exposes a static route from AppModule.provideFirebaseAuth to FirebaseAuth. get() always throws
 * IllegalStateException, so getFirebaseAuth calls provideFirebaseAuth and gets no caching.
 */
package com.dorririx.injector.di;

import com.google.firebase.auth.FirebaseAuth;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FirebaseAuthFactory implements Provider<FirebaseAuth> {
  @Override
  public FirebaseAuth get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static FirebaseAuth provideFirebaseAuth(AppModule instance) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAuth());
  }
}
