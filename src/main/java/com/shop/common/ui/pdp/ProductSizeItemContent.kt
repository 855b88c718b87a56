/*
 * Renders one size entry of a lazy list by index: draws the size item with the shared
 * selected-size state and click callback, then a fixed horizontal gap.
 */
package com.shop.common.ui.pdp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.shop.common.api.data.SizeDetail
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom

class ProductSizeItemContent(
    private val items: List<SizeDetail>,
    private val selectedItem: MutableState<Long?>,
    private val onSizeClick: (String, Long, Int) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        sizeItem(item, selectedItem, onSizeClick)
        // The gap follows every item, including the last.
        SpacerHorizontalAtom(width = AppDimens.dp20)
    }
}
