/*
 * Supplies a LiveClientDataSource in two steps: it takes the data source provider from the
 * core-live componentApi, then calls provide() on that provider.
 */
package com.dorririx.injector

import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import com.dorririx.dorririx_core_live.di.CoreLiveComponentHolder

internal object LiveClientDataSourceProvider : () -> LiveClientDataSource {
    override fun invoke(): LiveClientDataSource {
        return CoreLiveComponentHolder.componentApi.getDataSourceProvider().provide()
    }
}
