/*
 * Declares how a Paging Pager of ProductViewData, keyed by String, is built from a
 * CommerceDataModel; page size and prefetch distance default to null.
 */
package com.dorririx.lib_buzz_api

import androidx.paging.Pager
import com.selrofen.dorririx.bff_models.buzz.CommerceDataModel
import com.dorririx.lib_buzz_api.data.view.ProductViewData

interface CommercePagerFactory {

    fun commercePager(
        initialData: CommerceDataModel,
        feedPageSize: Int? = null,
        prefetchDistance: Int? = null
    ): Pager<String, ProductViewData>
}
