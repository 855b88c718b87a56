package com.shop.common.ui.pdp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.z0_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.text.font.z_2
import com.shop.common.api.data.BottomBar
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.showAppText
import com.shop.common.ui.util.singleClickable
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.data.Details
import com.shop.common.api.data.PdpModel
import com.shop.common.ui.common.TextWidget
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.ribbon.RibbonView
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.util.Accordion
import com.shop.common.ui.util.ImagePager
import com.shop.common.ui.util.StyledText
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.ui.layout.ContentScale
import com.shop.common.api.data.Reviews
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.util.AppText
import com.shop.common.ui.util.ColorFromString
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.NetworkImageAtom
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.shop.common.api.data.SizeDetail
import com.shop.common.ui.util.CommonText

/** Poduct Details Screen Components **/
@Composable
fun BottomCTAs(
    modifier: Modifier,
    selectedSize: String?,
    selectProductId: Long?,
    bottomBar: BottomBar?,
    sharedViewModel: SharedViewModel,
    isVariantIdPresentInCart: z0_2<Boolean>,
    onAddToCartClick: () -> Unit,
    onBuyWithCodClick: () -> Unit,
    onGoToCartClick: () -> Unit,
) {
  Row(
      modifier = modifier,
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center,
  ) {
    // This row only centers addToCartCta. All three click callbacks are passed straight through to
    // it.
    addToCartCta(
        selectedSize,
        selectProductId,
        null,
        sharedViewModel,
        isVariantIdPresentInCart,
        onAddToCartClick,
        onBuyWithCodClick,
        onGoToCartClick)
  }
}

/** Poduct Details Screen footer - Bottom Sheet Components **/
@Composable
fun BottomSheetCTA(
    modifier: Modifier,
    variantPresentInCart: Boolean,
    onCtaClick: () -> Unit,
) {
  // The click handler sits on the whole row, not just the text, so a tap anywhere inside it calls
  // onCtaClick.
  Row(
      modifier = modifier.singleClickable(onClick = { onCtaClick() }),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center,
  ) {
    // Only the label depends on variantPresentInCart. The same onCtaClick runs in both cases, so
    // the caller must choose the action that matches "Go To Cart" or "Done".
    val displayText = if (variantPresentInCart) "Go To Cart" else "Done"
    displayText.showAppText(
        fontSize = AppDimens.sp14,
        textColor = v1_2.b.l(),
        fontWeight = z_2.b.b(),
    )
  }
}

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
        SpacerVerticalAtom(AppDimens.dp16)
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
        "product_page",
        "click",
        "accordion_clicked",
        sharedViewModel.uniqueId,
        sharedViewModel.pdpModel?.id ?: "",
    ) {
        addSharedParams(sharedViewModel)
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
            onHeaderClick = { triggerEngagementLog() }
        )
    }
}

/**
 * Renders the reviews header with an optional write-review button, the rating, a divider and a row
 * that opens the full review list.
 */
@OptIn(ExperimentalResourceApi::class, ExperimentalFoundationApi::class)
@Composable
fun ProductReviewsAndRating(
    reviews: Reviews, scrollState: ScrollState,
    onShowReviewClick: () -> Unit, onWriteReviewClick: () -> Unit
) {

    // Scrolls with the caller's scrollState, so the caller can read or reset the scroll position.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .verticalScroll(scrollState)
            .padding(vertical = AppDimens.dp8, horizontal = AppDimens.dp16),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            AppText(
                text = reviews.title.orEmpty(),
                fontSize = AppDimens.sp16,
                color = Color.Black,
                fontFamily = z_2.b.b()
            )

            // When writeReviewsCta is null, no button is drawn and the title sits alone in the
            // header row.
            reviews.writeReviewsCta?.let {
                // Modifier order matters: the outer padding runs before background and border, so
                // it acts as a margin outside the pill. The dp8 padding sits inside the border,
                // and clickable comes after it, so only the text area inside the pill takes taps.
                AppText(
                    text = it.text.orEmpty(),
                    fontSize = AppDimens.sp16,
                    color = it.textColor.orEmpty().ColorFromString(),
                    fontFamily = z_2.b.b(),
                    modifier = Modifier
                        .width(AppDimens.ctaWidth)
                        .wrapContentHeight()
                        .align(Alignment.CenterVertically)
                        .padding(AppDimens.ctaOuterPadding)
                        .background(
                            it.bgColor.orEmpty().ColorFromString(),
                            RoundedCornerShape(AppDimens.dp20)
                        )
                        .border(
                            AppDimens.dp1,
                            it.borderColor.orEmpty().ColorFromString(),
                            RoundedCornerShape(AppDimens.dp20)
                        )
                        .padding(AppDimens.dp8)
                        .clickable { onWriteReviewClick.invoke() }
                )
            }
        }
        SpacerVerticalAtom(AppDimens.dp8)
        ProductRating(reviews)
        SpacerVerticalAtom(AppDimens.dp8)
        Spacer(modifier = Modifier.fillMaxWidth().height(AppDimens.dp1).background(color = AppColors.colorPalette14))
        // This row is drawn even when showReviewsCta is null. It then shows the plus icon with
        // empty text and still calls onShowReviewClick.
        Row(
            modifier = Modifier.fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(vertical = AppDimens.dp8)
                .clickable { onShowReviewClick.invoke() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {

            // Falls back to the bundled plus icon when the CTA has no icon url
            if (reviews.showReviewsCta?.icon?.url.isNullOrEmpty()) {
                Icon(
                    painter = painterResource(SharedResourceProvider.getInstance().plusIcon()),
                    contentDescription = "plus",
                    modifier = Modifier.size(AppDimens.dp16),
                    tint = Color.Black
                )
            } else {
                // The url is known to be non-empty here; orEmpty only satisfies the non-null
                // parameter type.
                NetworkImageAtom(
                    url = reviews.showReviewsCta?.icon?.url.orEmpty(),
                    modifier = Modifier.size(AppDimens.dp16),
                    contentScale = ContentScale.Fit,
                    contentDescription = "drawable icons"
                )
            }
            SpacerHorizontalAtom(AppDimens.dp4)
            AppText(
                text = reviews.showReviewsCta?.text.orEmpty(),
                fontSize = AppDimens.sp10,
                color = reviews.showReviewsCta?.textColor.orEmpty().ColorFromString(),
                fontFamily = z_2.b.b()
            )
        }
    }
}

/**
 * Draws one size chip with an optional stock label below it. selectedItem is shared across chips,
 * so the chip whose variantId equals its value is the one highlighted.
 */
@Composable
private fun sizeItem(
    sizeDetail: SizeDetail,
    selectedItem: MutableState<Long>,
    onSizeClick: (String, Long, Int) -> Unit
) {
    // A null quantity counts as zero here, so such a chip ignores taps.
    val sizeCount = sizeDetail.quantity?:0
    val borderColor = if (selectedItem.value == sizeDetail.variantId)
        AppColors.colorPalette08 else
            AppColors.colorPalette32
    val availableColor = if (sizeDetail.quantity!=0) AppColors.colorPalette18 else AppColors.colorPalette32
    val backgroundColor = if (selectedItem.value == sizeDetail.variantId) AppColors.colorPalette33 else Color.l()
    val textColor = if (selectedItem.value == sizeDetail.variantId) AppColors.colorPalette08 else availableColor
    // Longer size labels widen the chip
    val boxWidth = if ((sizeDetail.size?.length?:0) > 4) ((sizeDetail.size?.length?:0) *10).dp else AppDimens.dp40

    Column(
        modifier = Modifier
            .padding(bottom = AppDimens.dp2)
            .wrapContentWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Border comes before clip, and clip before background, so the fill is cut to the circle
        // inside the border.
        Box(
            modifier = Modifier
                .width(boxWidth)
                .height(AppDimens.dp40)
                .border(AppDimens.borderWidth, borderColor, CircleShape)
                .clip(CircleShape)
                .background(backgroundColor)
                .clickable {
                    // Taps only act on sizes with stock that are not already selected, so tapping
                    // the selected chip never calls onSizeClick again.
                    if (sizeCount > 0 && selectedItem.value != sizeDetail.variantId) {
                        // A null variantId is stored and reported as 0.
                        selectedItem.value  = sizeDetail.variantId ?: 0
                        onSizeClick(
                            sizeDetail.size?:"",
                            sizeDetail.variantId ?: 0,
                            sizeDetail.maxQuantity?:0
                        )
                    }
                }
        ) {
            CommonText(
                text = (sizeDetail.size?:""),
                fontSize = AppDimens.sp12,
                color = textColor,
                fontWeight = FontWeight.b(),
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .align(Alignment.Center),
                singleLine = true
            )
            // Sold-out sizes are crossed out
            if (sizeDetail.quantity == 0){
                Icon(
                    painter = painterResource(SharedResourceProvider.Icons.getCommonDrawable().diagonalLineIcon),
                    contentDescription = "diagonal line",
                    modifier = Modifier
                        .size(AppDimens.diagonalIconSize)
                        .align(Alignment.Center),
                    tint = AppColors.colorPalette32
                )
            }

        }
        SpacerVerticalAtom(AppDimens.dp6)
        // The label is shown only when itemLeft is present, and it takes the chip's width so it
        // lines up under it.
        sizeDetail.itemLeft?.let {
            CommonText(
                text = it.label?:"",
                fontSize = AppDimens.sp8,
                color = if (sizeDetail.isOutOfStock == true)AppColors.colorPalette34 else AppColors.colorPalette08,
                fontWeight = FontWeight.f(),
                modifier = Modifier
                    .width(boxWidth)
                    .wrapContentHeight(),
                singleLine = true
            )
        }
    }
}
