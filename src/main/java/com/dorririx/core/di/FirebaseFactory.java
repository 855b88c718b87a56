/*
 * Wraps CoreModule.provideFirebase as a Provider of GcsUploader. Every direct get calls the
 * module, so the component caches the result.
 */
package com.dorririx.core.di;

import com.dorririx.core.firebase.GcsUploader;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FirebaseFactory implements Provider<GcsUploader> {
    private final CoreModule module;

    public FirebaseFactory(CoreModule module) {
        this.module = module;
    }

    public static FirebaseFactory create(CoreModule module) {
        return new FirebaseFactory(module);
    }

    public static GcsUploader provide(CoreModule module) {
        // Rejects a null result from the module with NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideFirebase());
    }

    @Override
    public GcsUploader get() {
        return provide(module);
    }
}
