/*
 * Supplies an AbstractRtmDataSource on each invoke by building a new FireStoreComponentAccessor
 * and returning its write helper, not its read helper.
 */
package com.dorririx.injector

import com.dorririx.dorririx_firestore_imp.source.FireStoreComponentAccessor
import datasource.AbstractRtmDataSource

internal object AbstractRtmDataSourceProvider : () -> AbstractRtmDataSource {
    override fun invoke(): AbstractRtmDataSource {
        val accessor = FireStoreComponentAccessor()
        return accessor.getFireStoreWriteHelper()
    }
}
