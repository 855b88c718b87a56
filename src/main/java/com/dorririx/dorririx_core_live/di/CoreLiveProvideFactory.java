/*
 * Static helper that asks the module for a data source provider built around the RTC client data
 * source, and throws NullPointerException if the module returns null.
 */
package com.dorririx.dorririx_core_live.di;

import dagger.internal.Preconditions;
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource;

public final class CoreLiveProvideFactory
{
    public static LiveClientDataSourceProvider create(CoreLiveDataModule coreLiveDataModule, RtcClientDataSource rtcClientDataSource) {
        return Preconditions.checkNotNullFromProvides(coreLiveDataModule.createDataSourceProvider(rtcClientDataSource));
    }
}
