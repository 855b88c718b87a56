/*
 * Composes the product image pager for one lazy-list item, passing the shared scroll state and
 * shared view model straight through.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.shop.common.api.data.PdpModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.pdp.PdpImageViewpager

/**
 * Product image viewpager.
 */
class ImageViewpagerItem(
    private val pdpModel: PdpModel?,
    private val scrollState: ScrollState,
    private val sharedViewModel: SharedViewModel
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // A null model, or a model whose product images are null, emits nothing, so the item
        // renders empty instead of an empty pager.
        pdpModel?.takeIf { it.productImages != null }?.let {
            PdpImageViewpager(pdpModel = it, scrollState = scrollState, sharedViewModel = sharedViewModel)
        }
    }
}
