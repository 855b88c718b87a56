package com.dorririx.injector.di;

import com.google.firebase.f_2;
import dagger.internal.Preconditions;
import dagger.internal.c_2;

/**
 * Supplies the f_2 value from AppModule.provideFirebaseApp. Each get() calls the module again.
 */
public final class FirebaseFactory implements c_2<f_2> {
  private final AppModule component;

  public FirebaseFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public f_2 get() {
    return provideFirebase(component);
  }

  public static FirebaseFactory create(AppModule component) {
    return new FirebaseFactory(component);
  }

  public static f_2 provideFirebase(AppModule instance) {
    return Preconditions.e(instance.provideFirebaseApp());
  }
}
