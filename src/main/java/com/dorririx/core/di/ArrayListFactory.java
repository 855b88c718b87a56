/*
 * Adapts CoreModule.provideExtraList to a Dagger Provider, so every get asks the module for a new
 * list; DaggerCoreComponent wraps it to keep one.
 */
package com.dorririx.core.di;

import java.util.ArrayList;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ArrayListFactory implements Provider<ArrayList<Object>> {
    private final CoreModule module;

    public ArrayListFactory(CoreModule module) {
        this.module = module;
    }

    public static ArrayListFactory create(CoreModule module) {
        return new ArrayListFactory(module);
    }

    public static ArrayList<Object> provide(CoreModule module) {
        // Throws NullPointerException if the module returns null, rather than passing null on.
        return Preconditions.checkNotNullFromProvides(module.provideExtraList());
    }

    @Override
    public ArrayList<Object> get() {
        return provide(module);
    }
}
