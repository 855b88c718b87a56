/*
 * Dagger factory that produces LoggedInUserData from CommonModule.provideLoggedInUserData. The
 * static provideLoggedInUserData serves callers that hold a module directly, and get delegates to
 * it, so both paths apply the same non-null check.
 */
package com.dorririx.common.di;

import com.dorririx.login_api.LoggedInUserData;

public final class LoggedInUserDataFactory implements dagger.internal.Factory<LoggedInUserData> {
    private final CommonModule module;

    public LoggedInUserDataFactory(CommonModule module) {
        this.module = module;
    }

    public static LoggedInUserDataFactory create(CommonModule module) {
        return new LoggedInUserDataFactory(module);
    }

    public static LoggedInUserData provideLoggedInUserData(CommonModule module) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideLoggedInUserData());
    }

    @Override 
    public LoggedInUserData get() {
        return provideLoggedInUserData(module);
    }
}
