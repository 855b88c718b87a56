@file:JvmName("PdpUIComponentsKt")

package com.shop.common.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.data.Details
import com.shop.common.api.data.PdpModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.TextWidget
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addCommonParams
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.ribbon.RibbonView
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.Accordion
import com.shop.common.ui.util.ImagePager
import com.shop.common.ui.util.StyledText
import com.shop.common.ui.util.VerticalSpacer

@Composable
fun PdpImageViewpager(
    pdpModel: PdpModel?,
    scrollState: ScrollState,
    sharedViewModel: SharedViewModel
) {
    // Width-filling square (aspect ratio 1) driven by the caller's scroll state; the pager and
    // overlays are stacked inside it.
    Box(
        modifier = Modifier.fillMaxWidth()
            .aspectRatio(1f)
            .verticalScroll(scrollState),
        contentAlignment = Alignment.TopStart,
    ) {
        // Copied into a local so the null check below smart-casts it; a property read through
        // pdpModel would not smart-cast.
        val productImages = pdpModel?.productImages
        // With no model or no images the square Box stays empty but still takes its full-width
        // square space.
        if(pdpModel != null && productImages != null) {
            ImagePager(
                modifier = Modifier.fillMaxWidth()
                    .aspectRatio(1f),
                items = productImages,
                showPaginator = true,
                backGroundColor = Color.White,
                itemPadding = AppDimens.dpDefault,
                sharedViewModel = sharedViewModel,
            )
            // Drawn after the pager, so Box places the ribbon on top of the images, pinned to the
            // top-left corner.
            pdpModel.ribbon?.let {
                RibbonView(modifier = Modifier
                    .padding(top = AppDimens.dp16)
                    .align(Alignment.TopStart),
                    ribbon = it)
            }
            // The size label is overlaid at the bottom-left corner and is shown only when a size
            // exists.
            if(pdpModel.productSize != null) {
                    TextWidget(
                        modifier = Modifier
                            .wrapContentHeight()
                            .wrapContentWidth()
                            .padding(
                                start = AppDimens.dp8,
                                bottom = AppDimens.sizeLabelBottomPadding
                            )
                            .align(Alignment.BottomStart),
                        text = pdpModel?.productSize ?: ""
                    )
            }
        }
    }
}

@Composable
fun ProductDetail(data: Details) {
    Column(modifier = Modifier.wrapContentSize()
        .padding(end = AppDimens.detailEndPadding, bottom = AppDimens.detailBottomPadding)) {
        // A null label or description renders as empty text, so the spacer and divider keep their
        // place.
        StyledText(
            title = data.label ?: "",
            fontSize = AppDimens.labelTextSize,
            textColor = Color.Black,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.wrapContentSize(),
            singleLine = false
        )
        StyledText(
            title = data.description ?: "",
            fontSize = AppDimens.descriptionTextSize,
            textColor = Color.Black,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.wrapContentSize(),
            singleLine = false
        )
        VerticalSpacer(AppDimens.dp16)
        // Divider line below the detail text
        Spacer(
            modifier = Modifier
                .height(AppDimens.dividerHeight)
                .width(AppDimens.dividerWidth)
                .background(AppColors.dividerColor)
        )
    }
}

@Composable
fun ProductDetailContainer(
    modifier: Modifier,
    productId: String?,
    sharedViewModel: SharedViewModel,
    content: @Composable (Boolean) -> Unit
) {
    // cxnr_id falls back to an empty string while no PDP model is loaded in the shared view model.
    TrackEngagementEvent(
        page_name = "product_page",
        event_type = "click",
        origin = "accordion_clicked",
        unique_identifier = sharedViewModel.uniqueId,
        cxnr_id = sharedViewModel.pdpModel?.id ?: "",
    ) {
        addCommonParams(sharedViewModel)
        addParam("product_id", productId)
        // Kept equal to the Accordion title below so the tracked detail names the section shown.
        addParam("detail_viewed", "Product Details")
        // Header taps call trackClick, so tapping sends the event; content receives the current
        // expanded state.
        Accordion(
            modifier = modifier,
            title = "Product Details",
            titleSize = AppDimens.dp40,
            backIcon = true,
            expandable = true,
            content = { isExpanded -> content(isExpanded) },
            onHeaderClick = { trackClick() }
        )
    }
}
