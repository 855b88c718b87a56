/*
 * Supplies the okhttp3 Interceptor returned by AppModule.provideNetworkInterceptor, through get()
 * or the static provideInterceptor; the factory holds only the module, so each call asks it again,
 * and a null throws in checkNotNullFromProvides.
 */
package com.dorririx.injector.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

public final class InterceptorFactory implements Factory<Interceptor> {
    private final AppModule module;

    public InterceptorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Interceptor get() {
        return provideInterceptor(module);
    }

    public static InterceptorFactory create(AppModule module) {
        return new InterceptorFactory(module);
    }

    public static Interceptor provideInterceptor(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideNetworkInterceptor());
    }
}
