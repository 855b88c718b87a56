/*
 * Picks which feed card to draw for one recommendation entry from its type string, and places a
 * vertical spacer above each card. Video and product cards turn the item's product and variant
 * into a ProductCard UI model. CFT cards pass the item's cft on, together with the main_page
 * source and the cft_clicked event name.
 */
package com.shop.common.ui.recommendationView

import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.shop.common.api.Actions
import com.shop.common.api.data.CardCftItem
import com.shop.common.api.data.CollectionItem
import com.shop.common.api.data.ProductCardItem2
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.cfts.CardCFTView
import com.shop.common.ui.feed.productCard.ProductCard
import com.shop.common.ui.feed.productCard.ProductCardView
import com.shop.common.ui.feed.video.VideoCardView
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerVerticalAtom

@Composable
fun RecommendationView(sharedViewModel: SharedViewModel, action: Actions, type: String?, item: CollectionItem?, listState: LazyListState, index: Int) {
	// Any other type, including null, draws nothing at all, not even the spacer.
	when (type) {
		"videoCard" -> {
			SpacerVerticalAtom(AppDimens.itemSpacing)
			// The safe cast gives null when the item is of another class, so null product and
			// variant reach ProductCard.from instead of a cast exception.
			val productItem = item as? ProductCardItem2
			val uiModel = ProductCard.from(productItem?.product, if (productItem != null) productItem.variant else null)
			// listState and index are passed only to the video card. The other branches do not use
			// them.
			VideoCardView(listState, index, uiModel, action, sharedViewModel)
		}
		"cardCFT" -> {
			SpacerVerticalAtom(AppDimens.itemSpacing)
			val cftItem = item as? CardCftItem
			CardCFTView(cftItem?.cft, action, sharedViewModel, "main_page", "cft_clicked")
		}
		"productCard" -> {
			SpacerVerticalAtom(AppDimens.itemSpacing)
			val productItem = item as? ProductCardItem2
			ProductCardView(Modifier.padding(horizontal = AppDimens.horizontalPadding).f(), ProductCard.from(productItem?.product, if (productItem != null) productItem.variant else null), action, sharedViewModel, "main_page")
		}
	}
}
