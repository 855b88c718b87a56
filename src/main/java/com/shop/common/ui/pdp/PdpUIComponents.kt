/*
 * Builds the Compose UI for a product detail page: an image pager with ribbon and size overlays,
 * the brand and price header, size chips, a rating breakdown, product and manufacturer detail
 * accordions, fixed logistic and assistance blocks, trust-marker images and the bottom
 * call-to-action buttons. Data comes in as PdpModel, PdpShopModel, Reviews, ProductSize, Details
 * and CtaData objects, while the analytics code reads product fields from
 * sharedViewModel.pdpModel. Each bottom CTA and each detail accordion opens a TrackEngagementEvent
 * scope, adds shared and product parameters, then builds its UI inside that scope so the click
 * handling can use it. BottomCTAs supplies the RowScope that PDPBottomCTAs needs for its weights,
 * and PDPBottomCTAs picks Go To Cart or Add To Cart from cart state and always adds Buy With COD.
 * ProductSizeItemsView and sizeItem share one MutableState<Long?> holding the selected variant id,
 * so selecting a chip restyles every chip that reads it.
 */
package com.shop.common.ui.pdp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.shop.common.api.data.CtaData
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.AppTextPrimary
import com.shop.common.ui.util.ImageUtils
import com.shop.common.ui.util.clickableSingle
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.draw.alpha
import com.shop.common.api.data.PdpShopModel
import com.shop.common.api.data.PdpModel
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import androidx.compose.foundation.layout.size
import androidx.compose.ui.draw.rotate
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.util.NetworkImageAtom
import com.shop.common.ui.util.CoponaText
import com.shop.common.ui.util.singleClickable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import com.shop.common.api.data.Details
import com.shop.common.ui.util.VerticalDivider
import com.shop.common.ui.util.LocalResourceImageAtom
import com.shop.common.ui.util.TableCell
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.shop.common.api.data.BottomBar
import com.shop.common.ui.util.ExpandableContainerComposable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import com.shop.common.api.data.ProductDetail
import com.shop.common.api.data.Reviews
import com.shop.common.ui.util.NonLazyGridComposable
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.LinearProgressIndicator
import com.shop.common.api.data.ProductSize
import com.shop.common.api.data.LogisticLabels
import com.shop.common.ui.util.showAppText
import androidx.compose.foundation.layout.aspectRatio
import com.shop.common.ui.common.RatingTextView
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.ribbon.LeftRibbonByType
import com.shop.common.ui.util.Accordion
import com.shop.common.ui.util.ImagePager
import com.shop.common.ui.util.StyledText
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import com.shop.common.ui.util.AppText
import com.shop.common.ui.util.ColorFromString
import org.jetbrains.compose.resources.ExperimentalResourceApi
import androidx.compose.foundation.shape.CircleShape
import com.shop.common.api.data.SizeDetail
import com.shop.common.ui.util.CommonText
import com.selrofen.shop.copona.injector.generated.resources.Res
import com.selrofen.shop.copona.injector.generated.resources.ic_logistic_clock
import com.selrofen.shop.copona.injector.generated.resources.ic_logistic_money
import com.selrofen.shop.copona.injector.generated.resources.ic_logistic_return
import com.selrofen.shop.copona.injector.generated.resources.ic_logistic_shipping
import com.selrofen.shop.copona.injector.generated.resources.ic_need_assistance

/**
 * Draws the white, rounded add-to-cart button and records it as an "add_to_cart_clicked" event.
 * Everything is built inside the event's trailing lambda, so each addParam call goes to this
 * event, and the Row's click action receives the same scope as `this`.
 */
@Composable
fun AddToCartCTA(
    modifier: Modifier,
    addToCart: CtaData?,
    selectedSize: String?,
    selectProductId: Long?,
    onAddToCartClick: () -> Unit,
    sharedViewModel: SharedViewModel,
){
    // Read once here for the event's last argument; the parameter lines below read
    // sharedViewModel.pdpModel again rather than this local.
    val pdpModel = sharedViewModel.pdpModel
    // The group key is empty when pdpModel is null. Such events all share that one key.
    TrackEngagementEvent(
        "product_page",
        "click",
        "add_to_cart_clicked",
        sharedViewModel.uniqueId,
        pdpModel?.brandName ?: "",
    ) {
        // Shared parameters from the view model are added before the product-specific keys below.
        addSharedParams(sharedViewModel)
        // Long?.toString() gives the text "null" when no product id was passed, so a missing id is
        // sent as "null" rather than as an empty value. For example, 123 is sent as "123".
        addParam("product_id", selectProductId.toString())
        addParam("product_name",  sharedViewModel.pdpModel?.brandName ?: "")
        // Missing price fields become empty strings, so the MRP, discount price and discount
        // percentage keys are added even when pdpModel is null.
        addParam("product_mrp",  sharedViewModel.pdpModel?.originalPrice ?: "")
        addParam("discount_price",  sharedViewModel.pdpModel?.salePrice ?: "")
        addParam("discount_percentage",  sharedViewModel.pdpModel?.salePercent ?: "")
        // An empty value here means no size was passed by the caller.
        addParam("size_selected", selectedSize ?: "")
        // The caller's modifier comes first, so its weight, height, border and padding sit outside
        // the clip. With the modifier from PDPBottomCTAs, the white rounded fill is inset by the
        // dp2 padding. Clipping before background makes the white fill follow the rounded corners.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = modifier
                .clip(RoundedCornerShape(AppDimens.cornerRadius))
                .background(Color.White)
                // As the COD and go-to-cart CTAs do, the click sets the referral code, runs
                // onAddToCartClick and logs the event built above.
                .clickableSingle(onClick = AddToCartClickAction(sharedViewModel, onAddToCartClick, this))
        ) {
            // Falls back to the bag icon when the CTA carries no image
            if(addToCart?.icon?.url.isNullOrEmpty()){
                // The built-in bag icon is drawn at pt24 and tinted black.
                Icon(painter = painterResource(SharedResourceProvider.icons.bagIcon), contentDescription = "bag icons",
                    modifier = Modifier.requiredSize(size = AppDimens.pt24),
                    tint = Color.Black)
            }else {
                // The remote icon is drawn much smaller, at pt10. The `?: ""` fallback is never
                // used here, because this branch only runs when the url is non-empty.
                ImageUtils(
                    model = addToCart?.icon?.url ?: "",
                    modifier = Modifier.requiredSize(size = AppDimens.pt10),
                    contentScale = ContentScale.Crop,
                    contentDescription = "drawable icons",
                    null,
                )
            }

            SpacerHorizontalAtom(width = AppDimens.pt6)
            // The label falls back to "Add To Cart" when addToCart itself or its text is null.
            AppTextPrimary(
                text = addToCart?.text ?: "Add To Cart",
                fontSize = AppDimens.sp18,
                color = Color.Black,
                fontWeight = FontWeight.Normal
            )
        }
    }
}

/**
 * A fixed, end-aligned help block: a 38-unit local image, then a bold heading and contact text
 * stacked in a column. It takes no inputs, so every value shown is a literal in this function.
 */
@Composable
fun AssistanceLabels(){
    Row(modifier = Modifier.fillMaxWidth().padding(AppDimens.pt10), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.End) {
        LocalResourceImageAtom(
            modifier = Modifier.requiredHeight(AppDimens.pt38).requiredWidth(width = AppDimens.pt38),
            drawableResource = Res.drawable.ic_need_assistance,
            contentDescription = "need assistance",
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.padding(start = AppDimens.pt10), verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally) {
            AppTextPrimary(
                text = "Need Assistance?",
                fontSize = AppDimens.pt9,
                color = Color.Black,
                fontWeight = FontWeight.Bold
            )
            // The annotated string mixes plain and styled spans. The email span is bold and
            // underlined, and the phone span is bold only. The embedded newline after " or call"
            // moves the phone span onto its own line.
            val annotatedString = buildAnnotatedString {
                append("Drop us an email at ")
                withStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append("care@helpdesk.example")
                }
                append(" or call\n")
                withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                    append("0000-0000000")
                }
                append(".")

            }
            // The plain-text slot is null and the styled text goes in the second position. The
            // text is pt8, medium weight, with a pt3 top gap under the heading.
            AppTextPrimary(null, annotatedString, AppDimens.pt8, Color.Black, FontWeight.Medium, Modifier.padding(top = AppDimens.pt3), false, 2)
        }
    }
}

// Part of the PDP UI components file: lays out the brand name, currency and price
// block, the discount and sale labels, and the trend description beneath them.
@Composable
fun BrandNameAndDetails(
    scrollState: ScrollState,
    pdpModel: PdpModel?,
    pdpShopModel: PdpShopModel?
) {
    // The caller owns scrollState. The modifier order is width, intrinsic-max height, scroll, then
    // padding, so the padding is applied inside the scrolling area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .verticalScroll(scrollState)
            .padding(start = AppDimens.horizontalPadding, top = AppDimens.itemSpacing, end = AppDimens.horizontalPadding),
        verticalArrangement = Arrangement.Top,
    ) {

        // CoponaText's default maxLines of 1 keeps the brand name on one line instead of wrapping.
        pdpModel?.brandName?.let {
            CoponaText(
                text = it,
                fontSize = AppDimens.brandTextSize,
                fontWeight = FontWeight.Bold,
                textColor = Color.Black,
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(bottom = AppDimens.brandNameBottomPadding),
            )
        }

        // When present, the description goes under the brand name in body size and medium weight.
        // A null description takes no space.
        pdpModel?.description?.let {
            CoponaText(
                text = it,
                fontSize = AppDimens.bodyTextSize,
                textColor = Color.Black,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.wrapContentHeight(),
            )
        }


        // The price row is centered vertically. Each part is optional, so the row can hold
        // anything from nothing up to symbol, sale price, struck-through MRP and discount badge.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .wrapContentSize()
                .padding(top = AppDimens.sectionSpacing)
            , verticalAlignment = Alignment.CenterVertically
        ) {
            // Aligning the currency symbol to the row bottom with a baseline padding places the
            // smaller symbol low beside the larger sale price, not centered on it.
            pdpShopModel?.currencySymbol?.let {
                CoponaText(
                    text = it,
                    fontSize = AppDimens.bodyTextSize,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .wrapContentHeight()
                        .align(Alignment.Bottom)
                        .paddingFromBaseline(bottom = AppDimens.baselinePadding)
                        .alpha(1f)
                )
            }
            // The first product variant's sellPrice wins over pdpModel.salePrice. For example, a
            // variant sellPrice of 499 shows "499". With no variants, pdpModel.salePrice is used.
            // When both are null, the price and its trailing spacer are omitted.
            var salePrice = pdpShopModel?.productVariants?.firstOrNull()?.sellPrice?.toString()
                ?: pdpModel?.salePrice
            salePrice?.let {
                CoponaText(
                    text = salePrice,
                    fontSize = AppDimens.priceTextSize,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.wrapContentHeight().alpha(1f),
                )
                SpacerHorizontalAtom(width = AppDimens.itemSpacing)
            }


            // The original price is struck through in a grey palette color. It always comes from
            // pdpModel, even when the sale price came from a variant.
            pdpModel?.originalPrice?.let {
                CoponaText(
                    text = it,
                    fontSize = AppDimens.bodyTextSize,
                    textColor = AppColors.colorPalette18,
                    fontWeight = FontWeight.Medium,
                    textDecoration = TextDecoration.LineThrough,
                    modifier = Modifier.wrapContentHeight().alpha(1f),
                )
                SpacerHorizontalAtom(width = AppDimens.itemSpacing)
            }

            // Uses the same precedence as the sale price: the first variant's discount, then
            // pdpModel.salePercent. When both are null, the badge is not drawn.
            var discount = pdpShopModel?.productVariants?.firstOrNull()?.discount ?: pdpModel?.salePercent
            discount?.let {
                // The badge is clipped to rounded corners before its background, and the padding
                // comes last so the discount text sits inside the colored area.
                Box(
                    modifier = Modifier
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(AppDimens.cornerRadius))
                        .background(color = AppColors.colorG)
                        .padding(all = AppDimens.itemSpacing)
                ) {
                    CoponaText(
                        text = discount,
                        fontSize = AppDimens.bodyTextSize,
                        textColor = AppColors.colorPalette03,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.wrapContentHeight().alpha(1f),
                    )
                }
            }
        }
        // This gap separates the price row from the disclaimer and trend sections below. It is
        // always added, even when those sections are absent.
        SpacerVerticalAtom(height = AppDimens.blockSpacing)

        // When present, the disclaimer is drawn in a smaller size and a separate palette color.
        pdpModel?.disclaimer?.let {
            CoponaText(
                text = it,
                fontSize = AppDimens.disclaimerTextSize,
                textColor = AppColors.colorPalette17,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.wrapContentHeight().alpha(1f),
            )
        }

        // The trend panel and its leading spacer appear only when trendDescription exists. A null
        // title or description inside it renders as empty text, and the description is capped at
        // six lines.
        pdpModel?.trendDescription?.let {
            SpacerVerticalAtom(height = AppDimens.sectionSpacing)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppColors.colorPalette25)
                    .padding(start = AppDimens.itemSpacing, end = AppDimens.itemSpacing, bottom = AppDimens.itemSpacing),
            ) {
                CoponaText(
                    text = it.title ?: "",
                    fontSize = AppDimens.bodyTextSize,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.wrapContentHeight(),
                )
                SpacerVerticalAtom(height = AppDimens.itemSpacing)
                CoponaText(
                    text = it.description ?: "",
                    fontSize = AppDimens.bodyTextSize,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.wrapContentHeight(),
                    maxLines = 6
                )
            }

        }
        // The bottom gap is always added, whichever optional sections were drawn.
        SpacerVerticalAtom(height = AppDimens.blockSpacing)

    }
}

/**
 * Draws the "Buy With COD" pill and records it as a "buy_now_clicked" event. It follows the same
 * parameter set and scope hand-off as AddToCartCTA, with a different click helper,
 * singleClickable.
 */
@Composable
internal fun BuyWithCodCTA(
    modifier: Modifier,
    buyWithCOD: CtaData?,
    selectedSize: String?,
    selectProductId: Long?,
    onBuyWithCodClick: () -> Unit,
    sharedViewModel: SharedViewModel,
) {
    // With no pdpModel, the screen name and product name both become empty strings rather than
    // null.
    val pdpModel = sharedViewModel.pdpModel
    // The brand name, or an empty string, is passed as the event's last argument.
    val pdpBrandName = pdpModel?.brandName ?: ""

    TrackEngagementEvent(
        "product_page",
        "click",
        "buy_now_clicked",
        sharedViewModel.uniqueId,
        pdpBrandName,
    ) {
        // Product details attached to the click event
        addSharedParams(sharedViewModel)

        // String templates print "null" for a null id, matching the toString() result in
        // AddToCartCTA.
        addParam("product_id", "$selectProductId")
        addParam("product_name", "${sharedViewModel.pdpModel?.brandName ?: ""}")

        addParam("product_mrp", "${sharedViewModel.pdpModel?.originalPrice ?: ""}")
        addParam("discount_price", "${sharedViewModel.pdpModel?.salePrice ?: ""}")
        addParam("discount_percentage", "${sharedViewModel.pdpModel?.salePercent ?: ""}")
        addParam("size_selected", "${selectedSize ?: ""}")
        // The pill has a dp28 corner radius on a palette background. The text is white, so the
        // fallback icon below is tinted white as well.
        Row(
            modifier = modifier
                .clip(RoundedCornerShape(AppDimens.dp28))
                .background(AppColors.colorPalette22)
                .singleClickable(
                    onClick = BuyWithCodClickAction(sharedViewModel, onBuyWithCodClick, this),
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The label falls back to "Buy With COD" when the CTA or its text is null.
            CoponaText(
                text = buyWithCOD?.text ?: "Buy With COD",
                textColor = Color.White,
                fontSize = AppDimens.sp14,
                fontWeight = FontWeight.Bold
            )
            SpacerHorizontalAtom(AppDimens.dp4)
            // The remote image is loaded from icon.description, not icon.url. The check needs both
            // a non-null icon and a non-empty description, and otherwise draws the arrow.
            if (buyWithCOD?.icon != null && !buyWithCOD.icon?.description.isNullOrEmpty()) {
                NetworkImageAtom(
                    imageUrl = buyWithCOD.icon?.description ?: "",
                    modifier = Modifier.size(AppDimens.dp16),
                    contentScale = ContentScale.Crop,
                    contentDescription = "drawable icons",
                    null
                )
            } else {
                // The built-in arrow is rotated 180 degrees, padded down by dp1 and drawn at dp18.
                Icon(
                    painter = painterResource(SharedResourceProvider.icons.arrowIcon),
                    contentDescription = "drawable icons",
                    modifier = Modifier
                        .padding(top = AppDimens.dp1)
                        .size(AppDimens.dp18)
                        .rotate(180F), tint = Color.White
                )
            }
        }
    }
}

/**
 * Draws the "Go To Cart" pill and records a "go_to_cart_clicked" event. Unlike the other two CTAs,
 * it takes no CtaData, so its text and icon are fixed.
 */
@Composable
internal fun GoToCart(
    modifier: Modifier,
    selectedSize: String?,
    selectProductId: Long?,
    onGoToCartClick: () -> Unit,
    sharedViewModel: SharedViewModel,
) {
    val pdpModel = sharedViewModel.pdpModel
    val pdpBrandName = pdpModel?.brandName ?: ""
    TrackEngagementEvent(
        "product_page",
        "click",
        "go_to_cart_clicked",
        sharedViewModel.uniqueId,
        pdpBrandName,
    ) {
        // Product details attached to the click event
        addSharedParams(sharedViewModel)
        // The product parameters match those of the other two CTAs, so the three events carry the
        // same keys.
        addParam("product_id", "$selectProductId")
        addParam("product_name", "${sharedViewModel.pdpModel?.brandName ?: ""}")

        addParam("product_mrp", "${sharedViewModel.pdpModel?.originalPrice ?: ""}")
        addParam("discount_price", "${sharedViewModel.pdpModel?.salePrice ?: ""}")
        addParam("discount_percentage", "${sharedViewModel.pdpModel?.salePercent ?: ""}")
        addParam("size_selected", "${selectedSize ?: ""}")
        // The background is a different palette color with black text, which tells it apart
        // visually from the COD pill beside it.
        Row(
            modifier = modifier
                .clip(RoundedCornerShape(AppDimens.dp28))
                .background(AppColors.colorPalette23)
                .singleClickable(
                    onClick = GoToCartClickAction(sharedViewModel, onGoToCartClick, this),
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            CoponaText(
                text = "Go To Cart",
                textColor = Color.Black,
                fontSize = AppDimens.sp14,
                fontWeight = FontWeight.SemiBold
            )
            SpacerHorizontalAtom(AppDimens.dp4)
            // The same rotated arrow as the COD fallback, tinted black to match the text.
            Icon(
                painter = painterResource(SharedResourceProvider.icons.arrowIcon),
                contentDescription = "drawable icons",
                modifier = Modifier
                    .padding(top = AppDimens.dp1)
                    .size(AppDimens.dp18)
                    .rotate(180F), tint = Color.Black
            )
        }
    }
}

/**
 * A fixed two-row block of delivery promises: a return row, a divider, then a shipping row with
 * dispatch and cash-on-delivery lines. It takes no inputs, so all text and images are bundled with
 * the app.
 */
@Composable
fun LogisticLabels () {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .padding(AppDimens.dp16),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 48-unit icon uses Fit scaling, so the drawable keeps its aspect ratio inside the
            // square.
            LocalResourceImageAtom(
                modifier = Modifier
                    .width(AppDimens.dp48)
                    .height(AppDimens.dp48),
                drawableResource = Res.drawable.ic_logistic_return, // local drawable
                contentDescription = "logo return",
                contentScale = ContentScale.Fit

            )
            SpacerHorizontalAtom(width = AppDimens.dp16)
            Column(
                modifier = Modifier.wrapContentWidth(),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                CoponaText(
                    text = "Easy Return & Instant Refunds",
                    fontSize = AppDimens.sp12,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Bold
                )

                // The explanation is capped at two lines under the bold heading.
                CoponaText(
                    text = "You can return the product within 5 days, and we ensure quick and instant refunds.",
                    fontSize = AppDimens.sp10,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Normal,
                    textDecoration = TextDecoration.None,
                    maxLines = 2,
                    modifier = Modifier.padding(top = AppDimens.dp4),
                )
            }
        }
        // This divider is dp2 high and separates the return row from the shipping row.
        VerticalDivider(height = AppDimens.dp2)
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .padding(AppDimens.dp16),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top


        ) {
            // Same size and scaling as the return icon so that the two rows line up.
            LocalResourceImageAtom(
                modifier = Modifier
                    .width(AppDimens.dp48)
                    .height(AppDimens.dp48),
                drawableResource = Res.drawable.ic_logistic_shipping, // local drawable
                contentDescription = "logo return",
                contentScale = ContentScale.Fit

            )
            SpacerHorizontalAtom(width = AppDimens.dp16)
            Column(
                modifier = Modifier
                    .wrapContentWidth(),


                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                CoponaText(
                    text = "Free Shipping",
                    fontSize = AppDimens.sp12,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Bold
                )
                // The dispatch line is a small clock icon, the normal-weight "Dispatch in", then
                // the bold time range.
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(top = AppDimens.dp4, bottom = AppDimens.dp4),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LocalResourceImageAtom(
                        modifier = Modifier
                            .width(AppDimens.dp20)
                            .height(AppDimens.dp20),
                        drawableResource = Res.drawable.ic_logistic_clock, // local drawable
                        contentDescription = "logo clock",
                        contentScale = ContentScale.Fit

                    )
                    CoponaText(
                        text = "Dispatch in",
                        fontSize = AppDimens.sp10,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Normal,
                        modifier = Modifier.padding(start = AppDimens.dp6, end = AppDimens.dp4)
                    )
                    CoponaText(
                        text = "24 - 36 hrs",
                        fontSize = AppDimens.sp10,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Bold
                    )
                }
                // The emphasis here is the reverse of the dispatch line: the offer is bold and the
                // trailing "available" is normal weight.
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(top = AppDimens.dp4, bottom = AppDimens.dp4),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LocalResourceImageAtom(
                        modifier = Modifier
                            .width(AppDimens.dp20)
                            .height(AppDimens.dp20),
                        drawableResource = Res.drawable.ic_logistic_money, // local drawable
                        contentDescription = "logo money",
                        contentScale = ContentScale.Fit

                    )
                    CoponaText(
                        text = "Free Cash On Delivery",
                        fontSize = AppDimens.sp10,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(start = AppDimens.dp6, end = AppDimens.dp4)
                    )
                    CoponaText(
                        text = "available",
                        fontSize = AppDimens.sp10,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
    }
}


/**
 * One label-and-value row split 30/70 by TableCell weights. A null label renders as just ":", and
 * "Country" becomes "Country:". A null description renders empty.
 */
@Composable
fun ManufacturerDetail(data: Details){
    Row(
        modifier = Modifier.fillMaxWidth()

    ) {

        TableCell(
            weight = 0.3f,
            text =  "${data.label ?: ""}:",
            fontWeight = FontWeight.Bold
        )

        // This fixed gap sits between the weighted cells, so the two cells share what remains
        // after it.
        SpacerHorizontalAtom(AppDimens.dp20)

        TableCell(
            weight = 0.7f,
            text =data.description ?: ""
        )


    }
}

/**
 * Wraps the list of Details in the tracked, expandable manufacturer container. The body lambda
 * ignores the expanded flag (`_`), so it always emits the same rows whatever state is passed in.
 */
@Composable
fun ManufacturerDetails(
    data: List<Details>,
    scrollState: ScrollState,
    productId: String?,
    sharedViewModel: SharedViewModel,
    expandedState: MutableState<Boolean>
) {
    ManufacturerDetailsContainer(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .verticalScroll(scrollState),
        productId = productId,
        sharedViewModel = sharedViewModel,
        expandedState = expandedState,
        content = { _ ->
            Column(
                modifier = Modifier.run {
                    // `Modifier.run { padding(...) }` gives the same result as Modifier.padding
                    // with horizontal dp16 insets.
                    padding(
                        start = AppDimens.dp16,
                        end = AppDimens.dp16
                    )
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // One row per entry, in list order. An empty list produces an empty column.
                data.forEach {
                    ManufacturerDetail(it)
                }
            }
        }
    )
}

/**
 * Builds the manufacturer accordion inside an "accordion_clicked" event that carries the product
 * id and the detail_viewed value "Manufacturer Details". The caller holds expandedState, so it can
 * read or set the open state from outside.
 */
@Composable
fun ManufacturerDetailsContainer(
    modifier: Modifier,
    productId: String?,
    sharedViewModel: SharedViewModel,
    expandedState: MutableState<Boolean>,
    content: @Composable (Boolean) -> Unit
) {
    val pdpModel = sharedViewModel.pdpModel
    TrackEngagementEvent(
        "product_page",
        "click",
        "accordion_clicked",
        sharedViewModel.uniqueId,
        pdpModel?.brandName ?: ""
    ) {
        addSharedParams(sharedViewModel)
        addParam("product_id", productId)
        addParam("detail_viewed", "Manufacturer Details")

        // The arguments are the modifier, the header title, a dp56 header size and true, followed
        // by named arguments. bodyContent forwards the container's expanded flag to the caller's
        // content unchanged.
        ExpandableContainerComposable(
            modifier,
            "Manufacturer Details",
            AppDimens.dp56,
            true,
            expandedState = expandedState,
            bodyContent = { expanded -> content(expanded) },
            // Kept per tracking scope so toggles report to the current event scope
            accordionClicked = remember(this) { ManufacturerDetailsToggleTracker(this) }
        )
    }
}

/**
 * Declared on RowScope so it can use weight. It must be called inside a Row, as BottomCTAs does.
 */
@Composable
fun RowScope.PDPBottomCTAs(
    selectedSize: String?,
    selectProductId: Long?,
    bottomBar: BottomBar?,
    sharedViewModel: SharedViewModel,
    isVariantIdPresentInCart: MutableState<Boolean>,
    onAddToCartClick: () -> Unit,
    onBuyWithCodClick: () -> Unit,
    onGoToCartClick: () -> Unit
) {

    // Reading .value makes this recompose when the cart state flips. When it is true, Go To Cart
    // replaces Add To Cart in the same 0.45 slot.
    if (isVariantIdPresentInCart.value) {
        GoToCart(
            modifier = Modifier
                .weight(0.45f)
                .height(AppDimens.dp42)
                .border(1.dp, Color.Transparent)
                .padding(horizontal = AppDimens.dp2, vertical = AppDimens.dp2),
            selectedSize, selectProductId, onGoToCartClick, sharedViewModel
        )
    } else {
        // Only the add-to-cart path uses bottomBar?.addToCart. Go To Cart has no configurable CTA
        // data.
        AddToCartCTA(
            modifier = Modifier
                .weight(0.45f)
                .height(AppDimens.dp42)
                .border(1.dp, Color.Transparent)
                .padding(horizontal = AppDimens.dp2, vertical = AppDimens.dp2),
            bottomBar?.addToCart, selectedSize, selectProductId, onAddToCartClick, sharedViewModel
        )
    }

    // Always drawn. Its 0.55 weight and the other button's 0.45 add up to 1, so the two buttons
    // split the row 45:55. The transparent 1dp border adds an outline without color, and the dp2
    // padding spaces the pills apart.
    BuyWithCodCTA(
        modifier = Modifier
            .weight(0.55f)
            .height(AppDimens.dp42)
            .border(1.dp, Color.Transparent)
            .padding(horizontal = AppDimens.dp2, vertical = AppDimens.dp2),
        bottomBar?.buyNowCta, selectedSize, selectProductId, onBuyWithCodClick, sharedViewModel
    )
}

/**
 * Lays out the rating summary as two equal halves: the total score on the left, a thin vertical
 * divider, and a column of per-star bars on the right.
 */
@Composable
fun ProductRatingComposable(reviews: Reviews) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Null rating and count are turned into empty strings here before being passed on.
        totalReviewAndRating(
            modifier = Modifier
                .weight(.5F)
                .wrapContentHeight()
                .padding(vertical = AppDimens.ratingPadding),
            rating = reviews.rating.orEmpty(),
            reviewCount = reviews.totalRating.orEmpty(),
        )

        SpacerHorizontalAtom(AppDimens.dividerStartSpacing)

        // A thin palette-colored Spacer serves as the vertical divider between the halves.
        Spacer(
            Modifier
                .height(AppDimens.dividerHeight)
                .width(AppDimens.dividerWidth)
                .background(AppColors.colorPalette14)
        )

        SpacerHorizontalAtom(AppDimens.smallSpacing)

        Column(
            modifier = Modifier
                .weight(.5F)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // One bar per ratingCountDetails entry, passing value as the left label, percentLabel
            // as the right label and percent as the fill. A null list leaves the column empty.
            reviews.ratingCountDetails?.let {
                it.forEach { item -> ReviewPercentComposable(item.value, item.percentLabel, item.percent) }
            }
        }

    }
}

/**
 * Draws one breakdown bar. The fill fraction is percent divided by 100, animated over 500 ms. For
 * example, 40 becomes 0.4 and null becomes 0, so changes glide rather than jump.
 */
@Composable
fun ReviewPercentComposable(title: String?, subTitle: String?, percent: Int?) {

    val width by animateFloatAsState(
        targetValue = (percent?.toFloat() ?: 0F).div(100),
        animationSpec = tween(
            durationMillis = 500
        ), label = ""
    )

    Column(
        modifier = Modifier.padding(top = AppDimens.textVerticalPadding, bottom = AppDimens.textVerticalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The "$title" template prints the text "null" when title is null.
            CoponaText(
                text = "$title",
                textColor = AppColors.colorPalette15,
                fontWeight = FontWeight.SemiBold,
                lineHeight = TextUnit(value = 16F, type = TextUnitType.Sp),
                fontSize = TextUnit.Unspecified,
            )
            Spacer(modifier = Modifier.width(AppDimens.smallSpacing))
            // The track takes all the width the two labels leave, through weight(1f), and paints
            // the light background shape.
            Box(
                modifier = Modifier
                    .height(AppDimens.progressBarHeight)
                    .weight(1f)
                    .background(
                        color = AppColors.getProgressColor,
                        shape = RoundedCornerShape(
                            topStart = AppDimens.tinySpacing,
                            topEnd = AppDimens.smallSpacing,
                            bottomEnd = AppDimens.smallSpacing,
                            bottomStart = AppDimens.smallSpacing
                        )
                    )
            ) {
                // This box takes the animated fraction of the track's width. At 0.4 it covers the
                // left 40 percent, and its child paints the filled part.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(fraction = width)
                        .fillMaxWidth(fraction = width),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The filled part fills the fraction box completely. Its corner radii match
                    // the track's, so the ends line up.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth()
                            .background(
                                color = AppColors.pdpProgressBackgroundColor,
                                shape = RoundedCornerShape(
                                    topEnd = AppDimens.smallSpacing,
                                    topStart = AppDimens.tinySpacing,
                                    bottomEnd = AppDimens.smallSpacing,
                                    bottomStart = AppDimens.smallSpacing,
                                )
                            )
                    ) {

                    }
                }

            }
            Spacer(modifier = Modifier.width(AppDimens.smallSpacing))
            // Like the title, this template prints "null" for a null subtitle.
            CoponaText(
                text = "$subTitle",
                textColor = AppColors.colorPalette15,
                fontWeight = FontWeight.SemiBold,
                lineHeight = TextUnit(value = 16F, type = TextUnitType.Sp),
                fontSize = TextUnit.Unspecified,
            )

        }

    }

}

/**
 * Shows the score large, a fixed "/5" beside it, and a count line. The row is end-aligned inside
 * its weighted half. A null rating shows nothing before "/5".
 */
@Composable
fun totalReviewAndRating(
    modifier: Modifier,
    rating: String?,
    reviewCount: String?,
) {


    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The score is drawn at 32 sp so it stands out from the 21 sp "/5" and the smaller count.
        CoponaText(
            text = rating.orEmpty(),
            textColor = AppColors.colorPalette15,
            fontWeight = FontWeight.SemiBold,
            fontSize = TextUnit(value = 32F, type = TextUnitType.Sp),
        )
        CoponaText(
            text = "/5",
            textColor = AppColors.colorPalette15,
            fontWeight = FontWeight.SemiBold,
            fontSize = TextUnit(value = 21F, type = TextUnitType.Sp),
        )
        Spacer(modifier = Modifier.width(AppDimens.tinySpacing))
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The count is embedded in a template: "120" gives "120 Ratings".
            // ProductRatingComposable passes an empty string rather than null, so there the result
            // is " Ratings".
            CoponaText(
                text = "$reviewCount Ratings",
                textColor = AppColors.colorPalette11,
                fontWeight = FontWeight.Normal,
                lineHeight = TextUnit(value = 16F, type = TextUnitType.Sp),
                fontSize = TextUnit.Unspecified,
            )
        }

    }
}

/**To show product details*/
@Composable
fun ProductDetails(
    productDetail: ProductDetail,
    scrollState: ScrollState,
    productId: String?,
    sharedViewModel: SharedViewModel
) {
    // Places the product detail content inside the tracked Product Details accordion. The scroll
    // state is attached to the outer modifier, which is then passed to the container.
    ProductDetailContainer(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .verticalScroll(state = scrollState),
        productId,
        sharedViewModel = sharedViewModel
    ) {
        Column(
            modifier = Modifier.padding(horizontal = AppDimens.dp16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            productDetail.title?.let {
                // The title takes the full width with a bottom gap. The values after the modifier
                // are passed to CoponaText by position.
                CoponaText(
                    it,
                    null,
                    AppDimens.detailTextSize,
                    Color.Black,
                    FontWeight.Bold,
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = AppDimens.textVerticalPadding),
                    false,
                    13
                )
            }
            productDetail.details?.let {
                // Lays the details out in two columns, one cell per entry. A cell shows the label
                // when it is not blank, otherwise the description in italics, otherwise nothing.
                // So an entry that has both shows only its label.
                NonLazyGridComposable(
                    columns = 2,
                    itemCount = it.size,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    content = { index ->
                        val item = it[index]
                        when {
                            // A label made only of spaces counts as blank and falls through to the
                            // description check.
                            !item.label.isNullOrBlank() -> {
                                CoponaText(
                                    text = item.label ?: "",
                                    fontWeight = FontWeight.Medium,
                                    fontSize = AppDimens.gridTextSize,
                                    lineHeight = AppDimens.gridLineHeight,
                                    textColor = Color.Unspecified,

                                    )
                            }

                            // Italic styling marks cells that carry only a description.
                            !item.description.isNullOrBlank() -> {
                                CoponaText(
                                    text = item.description ?: "",
                                    fontWeight = FontWeight.Normal,
                                    fontSize = AppDimens.gridTextSize,
                                    fontStyle = FontStyle.Italic,
                                    lineHeight = AppDimens.gridLineHeight,
                                    textColor = Color.Unspecified,
                                )
                            }

                            else -> {

                            }
                        }
                    }
                )
            }
            // The subtitle goes below the grid with vertical padding and the same detail text
            // size.
            productDetail.subTitle?.let {
                CoponaText(
                    it,
                    null,
                    AppDimens.detailTextSize,
                    Color.Black,
                    FontWeight.Normal,
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = AppDimens.textVerticalPadding),
                    false,
                    3
                )

            }
        }
    }
}

/**
 * Returns the receiver color with alpha set to 0.1 and the blue channel set to 1. For example,
 * opaque red becomes a faint magenta (red 1, green 0, blue 1, alpha 0.1).
 */
@Composable
fun Color.getProgressColor() = this.let { color ->
    color.copy(alpha = 0.1f, blue = 1F)
}

/**
 * Shows an optional sold-out notice and then, unless hidden, a "Select Size" heading over a
 * horizontal row of size chips. Selection state is held by the caller in selectedItem, and each
 * chip reads and writes it.
 */
@Composable
fun ProductSizeItemsView(
    productSize: ProductSize,
    onSizeClick: (String, Long, Int) -> Unit,
    isFromBottomSheet: Boolean,
    selectedVariantId: Long?,
    selectedItem: MutableState<Long?>,
    outOfStock: Boolean? = false,
) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = AppDimens.screenHorizontalPadding,
                end = AppDimens.screenHorizontalPadding
            )
    ) {
        // Only an explicit true shows the notice. The default false and a null value both skip it.
        if (outOfStock == true) {
            CoponaText(
                text = "This product is sold out.",
                fontSize = AppDimens.bodyTextSize,
                textColor = AppColors.soldOutTextColor,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.wrapContentWidth()
            )
            SpacerVerticalAtom(height = AppDimens.sectionSpacing)
        }
        val sizes = productSize.size
        // A sold-out product whose only size has no stock shows no size picker
        if (outOfStock != true ||
            (sizes?.size ?: 0) != 1 ||
            sizes?.get(0)?.quantity != 0
        ) {
            // The picker stays visible unless all three hold: outOfStock is true, there is exactly
            // one size, and that size's quantity is 0. So sold out with two sizes still shows the
            // picker. A null outOfStock always shows it. A single size with a null quantity also
            // shows it, because null is not 0.
            CoponaText(
                text = "Select Size",
                fontSize = AppDimens.bodyTextSize,
                textColor = Color.Black,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.wrapContentWidth()
            )
            SpacerVerticalAtom(height = AppDimens.sectionSpacing)
            LazyRow(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            ) {
                // A null list becomes empty, so no chips appear. For each position, the value
                // returned by ProductSizeItemContent is invoked with the item scope and the index.
                // The per-item `size` is not used.
                itemsIndexed(sizes ?: emptyList()) { index, size ->
                    ProductSizeItemContent(sizes ?: emptyList(), selectedItem, onSizeClick)(this, index)
                }
            }
        }
    }
}

//<editor-fold desc="Trust Marker Labels">

@Composable
fun TrustMarkerLabel(logisticLabel: LogisticLabels, modifier: Modifier) {
    // A missing media url becomes an empty string before it reaches the image loader.
    val url = logisticLabel.media?.url.orEmpty()
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // Each trust marker image is a fixed 80-unit square with Fit scaling.
        NetworkImageAtom(
            url,
            modifier = Modifier.size(AppDimens.dp80),
            contentScale = ContentScale.Fit,
            contentDescription = "logistic label",
            null
        )
    }
}

@Composable
fun TrustMarkerLabels(trustMarkerLabels: List<LogisticLabels>) {
    // Each label gets an equal-weight Box, so n labels split the width evenly. Three labels get a
    // third each, with the image centered in its share. An empty list leaves an empty padded row.
    Row(
        Modifier.fillMaxWidth().wrapContentHeight().padding(vertical = AppDimens.dp16),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        trustMarkerLabels.forEach { logisticLabel ->
            Box(
                Modifier.wrapContentHeight().weight(1f)
            )
            {
                TrustMarkerLabel(
                    logisticLabel,
                    modifier = Modifier.wrapContentWidth().align(Alignment.Center)
                )
            }
        }
    }
}
//</editor-fold>


/** Poduct Details Screen Components **/
@Composable
fun BottomCTAs(
    modifier: Modifier,
    selectedSize: String?,
    selectProductId: Long?,
    bottomBar: BottomBar?,
    sharedViewModel: SharedViewModel,
    isVariantIdPresentInCart: MutableState<Boolean>,
    onAddToCartClick: () -> Unit,
    onBuyWithCodClick: () -> Unit,
    onGoToCartClick: () -> Unit,
) {
  // Provides the Row whose RowScope PDPBottomCTAs needs for its weights. The caller's modifier
  // sizes the whole bar.
  Row(
      modifier = modifier,
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center,
  ) {
    // Arguments are passed by position in PDPBottomCTAs' parameter order.
    PDPBottomCTAs(
        selectedSize,
        selectProductId,
        bottomBar,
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
  // The whole row is the tap target. onCtaClick runs for both labels, so telling "Go To Cart"
  // apart from "Done" is left to the caller.
  Row(
      modifier = modifier.singleClickable(onClick = { onCtaClick() }),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center,
  ) {
    // Only the label depends on variantPresentInCart.
    val displayText = if (variantPresentInCart) "Go To Cart" else "Done"
    displayText.showAppText(
        fontSize = AppDimens.sp14,
        textColor = Color.White,
        fontWeight = FontWeight.Bold,
    )
  }
}

/**
 * Draws a square image area with the product pager and, on top of it, an optional ribbon and size
 * label. Nothing inside the box is drawn unless both pdpModel and its image list are present.
 */
@Composable
fun PdpImageViewpager(
    pdpModel: PdpModel?,
    scrollState: ScrollState,
    sharedViewModel: SharedViewModel
) {
    Box(
        modifier = Modifier.fillMaxWidth()
            .aspectRatio(1f)
            .verticalScroll(scrollState),
        contentAlignment = Alignment.TopStart,
    ) {
        val productImages = pdpModel?.productImages
        // Copying productImages into a local val lets it be smart-cast to non-null for the pager
        // call.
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
            // Box draws its children in order, so the ribbon is placed after the pager and covers
            // it at the top-start, dp16 from the top.
            pdpModel.ribbon?.let {
                LeftRibbonByType(modifier = Modifier
                    .padding(top = AppDimens.dp16)
                    .align(Alignment.TopStart),
                    ribbon = it)
            }
            // The size title is overlaid at the bottom-start. A productSize with a null title
            // still shows the label with empty text.
            if(pdpModel.productSize != null) {
                    RatingTextView(
                        modifier = Modifier
                            .wrapContentHeight()
                            .wrapContentWidth()
                            .padding(
                                start = AppDimens.dp8,
                                bottom = AppDimens.sizeLabelBottomPadding
                            )
                            .align(Alignment.BottomStart),
                        text = pdpModel?.productSize?.title ?: ""
                    )
            }
        }
    }
}

/**
 * A single detail entry: a bold label over a medium-weight description, both allowed to wrap,
 * followed by a gap and a thin divider. Null text renders empty.
 */
@Composable
fun ProductDetail(data: Details) {
    Column(modifier = Modifier.wrapContentSize()
        .padding(end = AppDimens.detailEndPadding, bottom = AppDimens.detailBottomPadding)) {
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
        // The dp16 gap separates the description from the divider below.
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

/**
 * Wraps content in an Accordion inside an "accordion_clicked" event with detail_viewed set to
 * "Product Details". The event's last argument is pdpModel's productId as text, or empty when
 * missing.
 */
@Composable
fun ProductDetailContainer(
    modifier: Modifier,
    productId: String?,
    sharedViewModel: SharedViewModel,
    content: @Composable (Boolean) -> Unit
) {
    TrackEngagementEvent(
        "product_page",
        "click",
        "accordion_clicked",
        sharedViewModel.uniqueId,
        sharedViewModel.pdpModel?.productId?.toString() ?: "",
    ) {
        // Shared parameters go first, then the caller-supplied product id, which may be null.
        addSharedParams(sharedViewModel)
        addParam("product_id", productId)
        addParam("detail_viewed", "Product Details")
        // The content lambda receives the accordion's expanded flag. Header taps call
        // triggerEngagementLog from within this event scope.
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
 * Builds the reviews section: a title row with an optional write-review pill, the rating
 * breakdown, a full-width rule, then a clickable row for showing reviews. Both callbacks come from
 * the caller.
 */
@OptIn(ExperimentalResourceApi::class, ExperimentalFoundationApi::class)
@Composable
fun ProductReviewsAndRating(
    reviews: Reviews, scrollState: ScrollState,
    onShowReviewClick: () -> Unit, onWriteReviewClick: () -> Unit
) {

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
            // The title is null-safe through orEmpty and sits at the start of a space-between row.
            AppText(
                text = reviews.title.orEmpty(),
                fontSize = AppDimens.sp16,
                color = Color.Black,
                fontFamily = FontWeight.Bold
            )

            // The write-review pill appears only when its CTA exists. Its text, background and
            // border colors are all parsed from the CTA's color strings.
            reviews.writeReviewsCta?.let {
                // The modifier order builds the pill. The outer padding leaves space around it,
                // the background and border share the dp20 rounded shape, and the inner dp8
                // padding keeps the text off the edge.
                AppText(
                    text = it.text.orEmpty(),
                    fontSize = AppDimens.sp16,
                    color = ColorFromString(it.textColor.orEmpty()),
                    fontFamily = FontWeight.Bold,
                    modifier = Modifier
                        .width(AppDimens.ctaWidth)
                        .wrapContentHeight()
                        .align(Alignment.CenterVertically)
                        .padding(AppDimens.ctaOuterPadding)
                        .background(
                            ColorFromString(it.bgColor.orEmpty()),
                            RoundedCornerShape(AppDimens.dp20)
                        )
                        .border(
                            AppDimens.dp1,
                            ColorFromString(it.borderColor.orEmpty()),
                            RoundedCornerShape(AppDimens.dp20)
                        )
                        .padding(AppDimens.dp8)
                        .clickable { onWriteReviewClick.invoke() }
                )
            }
        }
        SpacerVerticalAtom(AppDimens.dp8)
        // The breakdown receives the same Reviews object, so the rating, count and bars come from
        // it.
        ProductRatingComposable(reviews)
        SpacerVerticalAtom(AppDimens.dp8)
        // This full-width dp1 rule separates the breakdown from the show-reviews row.
        Spacer(modifier = Modifier.fillMaxWidth().height(AppDimens.dp1).background(color = AppColors.colorPalette14))
        // The whole row, icon and text, is the tap target for onShowReviewClick.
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
                    painter = painterResource(SharedResourceProvider.icons.plusIcon),
                    contentDescription = "plus",
                    modifier = Modifier.size(AppDimens.dp16),
                    tint = Color.Black
                )
            } else {
                NetworkImageAtom(
                    imageUrl = reviews.showReviewsCta?.icon?.url.orEmpty(),
                    modifier = Modifier.size(AppDimens.dp16),
                    contentScale = ContentScale.Fit,
                    contentDescription = "drawable icons"
                )
            }
            SpacerHorizontalAtom(AppDimens.dp4)
            // The label text and its parsed color come from the show-reviews CTA, and each becomes
            // empty when the CTA is null.
            AppText(
                text = reviews.showReviewsCta?.text.orEmpty(),
                fontSize = AppDimens.sp10,
                color = ColorFromString(reviews.showReviewsCta?.textColor.orEmpty()),
                fontFamily = FontWeight.Bold
            )
        }
    }
}

/**
 * Draws one size chip with its optional stock note. Selection is decided by comparing selectedItem
 * with this variant's id, so the selected style moves as soon as the shared state changes.
 */
@Composable
internal fun sizeItem(
    sizeDetail: SizeDetail,
    selectedItem: MutableState<Long?>,
    onSizeClick: (String, Long, Int) -> Unit
) {
    // A null quantity counts as 0, which makes the chip unclickable.
    val sizeCount = sizeDetail.quantity?:0
    // Selected means equal ids. A null variantId with a null selection also counts as equal, so
    // such a chip shows as selected.
    val borderColor = if (selectedItem.value == sizeDetail.variantId)
        AppColors.colorPalette08 else
            AppColors.colorPalette32
    // The check is quantity != 0, so a null quantity gets the available color even though
    // sizeCount makes it unclickable.
    val availableColor = if (sizeDetail.quantity!=0) AppColors.colorPalette18 else AppColors.colorPalette32
    val backgroundColor = if (selectedItem.value == sizeDetail.variantId) AppColors.colorPalette33 else Color.White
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
        // Width comes from label length: up to 4 characters use dp40, and longer labels use 10 dp
        // per character. "XL" is 40 dp, "XXXXL" is 50 dp and "Free Size" is 90 dp. The border is
        // drawn before the clip and background on the same circle shape.
        Box(
            modifier = Modifier
                .width(boxWidth)
                .height(AppDimens.dp40)
                .border(AppDimens.borderWidth, borderColor, CircleShape)
                .clip(CircleShape)
                .background(backgroundColor)
                .clickable {
                    // Taps do nothing on a size with no stock or on the chip that is already
                    // selected, so onSizeClick fires only on a real change.
                    if (sizeCount > 0 && selectedItem.value != sizeDetail.variantId) {
                        // A null variantId is stored as 0, and 0 is also the id sent to
                        // onSizeClick.
                        selectedItem.value  = sizeDetail.variantId ?: 0
                        // The third value is how many of this size the cart holds.
                        onSizeClick(
                            sizeDetail.size?:"",
                            sizeDetail.variantId ?: 0,
                            sizeDetail.quantityInCart?:0
                        )
                    }
                }
        ) {
            // The label is single-line and centered in the chip, with the selection or
            // availability color.
            CommonText(
                text = (sizeDetail.size?:""),
                fontSize = AppDimens.sp12,
                color = textColor,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .align(Alignment.Center),
                singleLine = true
            )
            // Sold-out sizes are crossed out
            if (sizeDetail.quantity == 0){
                // The diagonal icon is drawn over the label only when quantity is exactly 0. A
                // null quantity does not get it.
                Icon(
                    painter = painterResource(SharedResourceProvider.icons.diagonalLineIcon),
                    contentDescription = "diagonal line",
                    modifier = Modifier
                        .size(AppDimens.diagonalIconSize)
                        .align(Alignment.Center),
                    tint = AppColors.colorPalette32
                )
            }

        }
        SpacerVerticalAtom(AppDimens.dp6)
        // When present, the stock note under the chip matches the chip's width. It uses a separate
        // color when isOutOfStock is true.
        sizeDetail.itemLeft?.let {
            CommonText(
                text = it.label?:"",
                fontSize = AppDimens.sp8,
                color = if (sizeDetail.isOutOfStock == true)AppColors.colorPalette34 else AppColors.colorPalette08,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .width(boxWidth)
                    .wrapContentHeight(),
                singleLine = true
            )
        }
    }
}
