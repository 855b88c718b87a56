/*
 * Supplies an AbstractClientDataSource on each invoke by building a new FireStoreComponentAccessor
 * and returning its read helper.
 */
package com.dorririx.injector

import com.dorririx.dorririx_firestore_imp.source.FireStoreComponentAccessor
import datasource.AbstractClientDataSource

internal object AbstractRtmClientDataSourceProvider : () -> AbstractClientDataSource {
    override fun invoke(): AbstractClientDataSource {
        val accessor = FireStoreComponentAccessor()
        return accessor.getFireStoreReadHelper()
    }
}
