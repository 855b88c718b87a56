/*
 * Static helper that combines a client data source and a channel data source into an RTM data
 * source through the module, rejecting a null result.
 */
package com.dorririx.dorririx_firestore_imp.di;

import dagger.internal.Preconditions;
import datasource.AbstractChannelDataSource;
import datasource.AbstractClientDataSource;
import datasource.AbstractRtmDataSource;

public final class RtmServiceFactory
{
    public static AbstractRtmDataSource create(FireStoreModule fireStoreModule, AbstractClientDataSource abstractClientDataSource, AbstractChannelDataSource abstractChannelDataSource) {
        return Preconditions.checkNotNullFromProvides(fireStoreModule.createRtmDataSource(abstractClientDataSource, abstractChannelDataSource));
    }
}
