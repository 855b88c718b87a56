/*
 * Dagger factory that builds an EventLog around a provided AdEventReporter.
 */
package com.inmobi.blend.ads.utils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventLog_Factory implements Factory<EventLog> {
    private final Provider<AdEventReporter> adEventReporterProvider;

    public EventLog_Factory(Provider<AdEventReporter> adEventReporterProvider) {
        this.adEventReporterProvider = adEventReporterProvider;
    }

    /**
     * Builds a new EventLog on every call and fetches the reporter from its provider each time;
     * any reuse depends on how this factory is scoped.
     */
    @Override
    public EventLog get() {
        return newInstance(adEventReporterProvider.get());
    }

    public static EventLog_Factory create(Provider<AdEventReporter> adEventReporterProvider) {
        return new EventLog_Factory(adEventReporterProvider);
    }

    /**
     * Static path used when a reporter is already at hand, skipping the provider.
     */
    public static EventLog newInstance(AdEventReporter adEventReporter) {
        return new EventLog(adEventReporter);
    }
}
