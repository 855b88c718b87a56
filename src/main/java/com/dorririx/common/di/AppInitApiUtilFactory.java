/*
 * Dagger factory that gets AppInitApiUtil from CommonModule.provideAppInitApiUtil on each get and
 * throws if the module returns null. DaggerCommonComponent wraps it in DoubleCheck, so the
 * component asks the module only once.
 */
package com.dorririx.common.di;

import com.dorririx.common.appInitImpl.AppInitApiUtil;

public final class AppInitApiUtilFactory implements dagger.internal.Factory<AppInitApiUtil> {
    private final CommonModule module;

    public AppInitApiUtilFactory(CommonModule module) {
        this.module = module;
    }

    public static AppInitApiUtilFactory create(CommonModule module) {
        return new AppInitApiUtilFactory(module);
    }

    public static AppInitApiUtil provideAppInitApiUtil(CommonModule module) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAppInitApiUtil());
    }

    @Override 
    public AppInitApiUtil get() {
        return provideAppInitApiUtil(module);
    }
}
