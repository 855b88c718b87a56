/*
 * Compose pieces for the shopping bag and checkout screens: the bag item list with a quantity
 * stepper, coupon, payment-details and payment-method cards, a remove-item dialog, and a bottom
 * bar that holds the checkout button. Data comes in as nullable models and is shown with
 * empty-string fallbacks. User actions go back out through callbacks that carry ids, quantities or
 * method titles. The list path runs from CartItemsComposable to the list CartItem overload, then
 * the single-item overload, then CheckoutItemComposable. Both checkout buttons ignore taps while a
 * caller-owned MutableState flag is true, and neither button ever sets that flag itself.
 */
package com.shop.common.ui.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import org.jetbrains.compose.resources.painterResource

import com.shop.common.api.data.CartItem
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CouponInfo
import com.shop.common.api.data.CouponSectionModel
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.api.data.PaymentMethodItem
import com.shop.common.api.data.PaymentMethods
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.checkout.ApplyCouponCard
import com.shop.common.ui.checkout.CheckoutItemComposable
import com.shop.common.ui.checkout.PaymentDetailsComposable
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.noRippleClickable
import com.shop.common.ui.util.NetworkImageAtom
import com.shop.common.ui.util.CoponaText
import com.shop.common.ui.util.showStyledText
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.VerticalDivider
import com.shop.common.ui.util.SlideContainer

/**
 * Composes into the caller's layout: a divider, a full-width bag icon on a colorPalette14 band,
 * then a second divider. Color.Unspecified leaves the drawable's own colours untinted.
 */
@Composable
fun CartBottom() {
    VerticalDivider()
    Icon(
        painter = painterResource(SharedResourceProvider.icons.bagIcon),
        contentDescription = "drawable icons",
        modifier =
            Modifier
                .fillMaxWidth()
                .height(AppDimens.dp500)
                .background(AppColors.colorPalette14)
                .padding(horizontal = AppDimens.dp16),
        tint = Color.Unspecified,
    )

    VerticalDivider(AppDimens.dpDefault)
}

/**
 * An extension on BoxScope, so it must be called inside a Box, and it pins itself to that Box's
 * bottom centre. The two MutableState flags are only read here and by the buttons, to block repeat
 * taps. Callers should pass states they hold themselves, so they can set and clear them around the
 * checkout call.
 */
@Composable
fun BoxScope.CartBottomView(
    payableAmount: String?,
    totalSavingLabel: String?,
    totalSaving: String?,
    ctaText: String?,
    isCheckOutPage: Boolean = false,
    isSlidingStarted: MutableState<Boolean> = mutableStateOf(false),
    showCheckoutProgress: MutableState<Boolean> = mutableStateOf(false),
    onCheckoutClick: () -> Unit,
) {
    // Modifier order matters here. The outer padding leaves a margin around the bar, and only then
    // are the clip and black background applied. The last padding insets the content, so moving
    // the background before the first padding would paint the margin black.
    Row(
        modifier =
            Modifier
                .padding(start = AppDimens.dp16, end = AppDimens.dp16, bottom = AppDimens.dp16)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter)
                .clip(RoundedCornerShape(AppDimens.bottomBarCornerRadius))
                .background(Color.Black)
                .padding(horizontal = AppDimens.dp16, vertical = AppDimens.contentPadding),
    ) {
        // Weight 0.5f here, together with the 0.5f on the button below, splits the bar into two
        // equal halves whatever the text lengths.
        Column(
            modifier =
                Modifier
                    .padding(start = AppDimens.contentPadding)
                    .weight(0.5f)
                    .wrapContentHeight(),
        ) {
            // A null amount shows as empty text. With one line and no soft wrap, long values are
            // cut off instead of making the bar taller.
            showStyledText(
                text = payableAmount ?: "",
                fontSize = AppDimens.sp16,
                textColor = Color.White,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.wrapContentSize(),
                softWrap = false,
                maxLines = 1,
            )
            // Shows the savings label and savings value side by side, separated by an 8dp gap.
            Row(
                modifier =
                    Modifier
                        .wrapContentSize()
                        .padding(top = AppDimens.dp8),
                horizontalArrangement = Arrangement.Start,
            ) {
                showStyledText(
                    text = totalSavingLabel ?: "",
                    fontSize = AppDimens.sp14,
                    textColor = Color.White,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.wrapContentSize(),
                    softWrap = false,
                    maxLines = 1,
                )

                SpacerHorizontalAtom(AppDimens.dp8)

                showStyledText(
                    text = totalSaving ?: "",
                    fontSize = AppDimens.sp14,
                    textColor = Color.White,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.wrapContentSize(),
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }

        // The bag page uses the plain button driven by showCheckoutProgress, and the checkout page
        // uses the sliding button driven by isSlidingStarted. Each branch reads only its own flag.
        if (!isCheckOutPage) {
            CheckoutCTA(
                modifier = Modifier.weight(0.5f),
                onBuyWithCodClick = onCheckoutClick,
                ctaText = ctaText,
                showCheckoutProgress = showCheckoutProgress,
            )
        } else {
            // SlidingAnimatedCTA adds only the clip, background and click to its modifier, so the
            // height, border and inner padding that CheckoutCTA sets itself are supplied here
            // instead. Both buttons therefore have the same size.
            SlidingAnimatedCTA(
                modifier =
                    Modifier
                        .weight(0.5f)
                        .height(AppDimens.dp48)
                        .border(1.dp, Color.Transparent)
                        .padding(horizontal = AppDimens.spacingXSmall, vertical = AppDimens.spacingXSmall),
                onCtaClick = {
                    onCheckoutClick()
                },
                ctaText = ctaText,
                slidingCtaText = "Placing Order ....",
                isSlidingStarted = isSlidingStarted,
            )
        }
    }
}

/**
 * Maps one bag entry onto the shared checkout row, with the quantity stepper and cancel icon
 * turned on. It turns nullable ids into the Long values that the callbacks expect.
 */
@Composable
fun CartItem(
    cartItem: CartItem,
    isLastItem: Boolean,
    sharedViewModel: SharedViewModel,
    onQuantityUpdate: (Long, Int) -> Unit,
    onCartItemDelete: (Long, Long) -> Unit,
    onCartItemImageClick: (Long) -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
    ) {
        val imageUrl = cartItem.productImage?.url
        val brand = cartItem.brandName
        val size = cartItem.selectedVariant?.size
        // discount holds the variant's fomoText and offerPrice holds originalPrice; each is passed
        // to the parameter of the matching field name below.
        val discount = cartItem.selectedVariant?.fomoText
        val price = cartItem.salePrice
        val offerPrice = cartItem.originalPrice
        val discountPercent = cartItem.salePercent
        val quantity = cartItem.quantity
        val cartItemId = cartItem.cartItemId
        // A missing stock flag is treated as in stock.
        val outOfStock = cartItem.outOfStock ?: false

        // Null ids coming back from the child become 0L before they reach onQuantityUpdate. A
        // product image tap reports productId, also 0L when it is null.
        CheckoutItemComposable(
            productImage = imageUrl,
            brandName = brand,
            size = size,
            quantity = quantity,
            fomoText = discount,
            salePrice = price,
            originalPrice = offerPrice,
            salePercent = discountPercent,
            isLastItem = isLastItem,
            showQuantityUpdateView = true,
            cartItemId = cartItemId,
            isOutOfStock = outOfStock,
            showCancelIcon = true,
            calledFrom = "shopping_bag_page",
            sharedViewModel = sharedViewModel,
            onQuantityUpdate = { id, quantity -> onQuantityUpdate(id ?: 0L, quantity) },
            onCartItemImageClick = {
                onCartItemImageClick(cartItem.productId ?: 0L)
            },
        ) {
            // The trailing lambda is the delete callback. It pairs the id the child reports with
            // this item's productVariantId, which defaults to 0. For example, a child id of 42
            // with no variant calls onCartItemDelete(42, 0).
            onCartItemDelete(it, cartItem.productVariantId ?: 0)
        }
    }
}

/**
 * Draws each entry with the single-item overload and flags only the final index as last. With
 * three items, only index 2 gets isLastItem = true. An empty list draws nothing.
 */
@Composable
fun CartItem(
    cartItems: List<CartItem>,
    sharedViewModel: SharedViewModel,
    onQuantityUpdate: (Long, Int) -> Unit,
    onCartItemDelete: (Long, Long) -> Unit,
    onCartItemImageClick: (Long) -> Unit,
) {
    cartItems.forEachIndexed { index, cartItem ->
        val isLastItem = index == cartItems.size - 1
        CartItem(
            cartItem = cartItem,
            isLastItem = isLastItem,
            sharedViewModel = sharedViewModel,
            onQuantityUpdate = onQuantityUpdate,
            onCartItemDelete = onCartItemDelete,
            onCartItemImageClick = onCartItemImageClick,
        )
    }
}

/**
 * Each part is skipped when its data is null. The count header appears only when totalItems is
 * present, and rows appear only when the list is present, so a null cartItems leaves just the
 * padded empty column.
 */
@Composable
fun CartItemsComposable(
    cartItems: CartItems?,
    sharedViewModel: SharedViewModel,
    onQuantityUpdate: (Long, Int) -> Unit,
    onCartItemDelete: (Long, Long) -> Unit,
    onCartItemImageClick: (Long) -> Unit,
) {
    Column(
        modifier =
            Modifier
                .padding(horizontal = AppDimens.dp16)
                .fillMaxWidth()
                .wrapContentHeight(),
    ) {
        cartItems?.totalItems?.let {
            TotalBagCount(totalItems = it)
        }
        cartItems?.cartItems?.let {
            CartItem(
                cartItems = it,
                sharedViewModel = sharedViewModel,
                onQuantityUpdate = onQuantityUpdate,
                onCartItemDelete = onCartItemDelete,
                onCartItemImageClick = onCartItemImageClick,
            )
        }
    }
}

/**
 * A local stepper kept between 1 and 5. A null quantity starts at 1. remember has no key, so a new
 * cartQuantity from the caller does not reset the shown count while this composable stays in
 * composition.
 */
@Composable
fun CartQuantityUpdate(
    cartQuantity: Int?,
    cartItemId: Long,
    onQuantityUpdate: (Long, Int) -> Unit,
    onCartItemDelete: (Long, Int) -> Unit,
) {
    var quantity by remember { mutableStateOf(cartQuantity ?: 1) }

    SpacerVerticalAtom(AppDimens.paddingSmall)

    Row(
        modifier =
            Modifier
                .height(AppDimens.quantityRowHeight)
                .wrapContentWidth()
                .clip(RoundedCornerShape(AppDimens.dp8))
                .background(AppColors.colorPalette19),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Minus or trash
        Icon(
            painter =
                painterResource(
                    if (quantity == 1) {
                        SharedResourceProvider.icons.trashIcon
                    } else {
                        SharedResourceProvider.icons.minusIcon
                    },
                ),
            contentDescription = "trash",
            modifier =
                Modifier
                    .height(AppDimens.iconSize)
                    .wrapContentWidth()
                    .padding(horizontal = AppDimens.iconPadding)
                    .clickable {
                        // The count is lowered locally before the callback, so the screen updates
                        // at once. At 2, a tap shows 1 and sends onQuantityUpdate(id, 1). At 1 the
                        // count stays unchanged and onCartItemDelete(id, 1) is sent instead.
                        if (quantity > 1) {
                            quantity--
                            onQuantityUpdate(
                                cartItemId,
                                quantity,
                            )
                        } else {
                            onCartItemDelete(
                                cartItemId,
                                quantity,
                            )
                        }
                    },
            tint = Color.Black,
        )

        // Quantity Text
        CoponaText(
            text = quantity.toString(),
            fontSize = AppDimens.sp16,
            textColor = AppColors.colorPalette18,
            fontWeight = FontWeight.Bold,
            modifier =
                Modifier
                    .height(AppDimens.quantityBoxSize)
                    .width(AppDimens.quantityBoxSize)
                    .background(Color.White)
                    .padding(horizontal = AppDimens.paddingSmall, vertical = AppDimens.iconPadding),
        )

        // Plus icon
        Icon(
            painter = painterResource(SharedResourceProvider.icons.plusIcon),
            contentDescription = "plus",
            modifier =
                Modifier
                    .height(AppDimens.iconSize)
                    .wrapContentWidth()
                    .padding(horizontal = AppDimens.iconPadding)
                    .clickable {
                        // Plus stops at 5. At 5 a tap changes nothing and sends no callback; at 4
                        // it shows 5 and sends onQuantityUpdate(id, 5). A seeded value above 5 can
                        // only be lowered.
                        if (quantity < 5) {
                            quantity++
                            onQuantityUpdate(
                                cartItemId,
                                quantity,
                            )
                        }
                    },
            tint = Color.Black,
        )
    }
}

/**
 * The bag-page checkout button. While showCheckoutProgress is true it shows "Checking Out" with a
 * spinner and ignores taps. It never sets the flag itself, so the caller has to raise the flag to
 * block repeats and lower it to re-enable the button.
 */
@Composable
fun CheckoutCTA(
    modifier: Modifier,
    onBuyWithCodClick: () -> Unit,
    ctaText: String?,
    showCheckoutProgress: MutableState<Boolean>,
) {
    Row(
        modifier =
            modifier
                .height(AppDimens.dp48)
                .border(1.dp, Color.Transparent)
                .padding(horizontal = AppDimens.spacingXSmall, vertical = AppDimens.spacingXSmall)
                .clip(RoundedCornerShape(AppDimens.ctaCornerRadius))
                .background(AppColors.colorPalette22)
                .noRippleClickable {
                    // This guard is what stops a second checkout call while one is still running.
                    if (!showCheckoutProgress.value) {
                        onBuyWithCodClick()
                    }
                },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Reading the flag's value here makes the button recompose when the caller toggles it.
        if (showCheckoutProgress.value) {
            CoponaText(
                text = "Checking Out",
                fontSize = AppDimens.sp16,
                textColor = Color.White,
                fontWeight = FontWeight.Normal,
            )

            SpacerHorizontalAtom(AppDimens.dp8)

            CircularProgressIndicator(
                modifier = Modifier.size(AppDimens.dp16),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            CoponaText(
                text = ctaText ?: "",
                fontSize = AppDimens.sp16,
                textColor = Color.White,
                fontWeight = FontWeight.Normal,
            )

            SpacerHorizontalAtom(AppDimens.dp8)

            // Rotating the shared arrow drawable by 180 degrees flips it to point the opposite
            // way.
            Icon(
                painter = painterResource(SharedResourceProvider.icons.arrowIcon),
                contentDescription = "drawable icons",
                modifier =
                    Modifier
                        .size(AppDimens.dp16)
                        .rotate(180f),
                tint = Color.White,
            )
        }
    }
}

/**
 * Adds exactly one item to a lazy list, so it must be called from a LazyColumn or LazyRow content
 * block. The item is a divider followed by the padded coupon info row.
 */
@Composable
fun LazyListScope.CouponInfoCard(couponInfo: CouponInfo?) {
    item {
        VerticalDivider()
        CouponInfoComposable(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(AppDimens.dp16),
            couponInfo = couponInfo,
        )
    }
}

/**
 * A null couponInfo still draws the row, with an empty image URL and empty title and subtitle.
 */
@Composable
fun CouponInfoComposable(
    modifier: Modifier,
    couponInfo: CouponInfo?,
) {
    Row(
        modifier = modifier,
    ) {
        // The image is centred vertically against the two text lines and cropped to
        // couponIconSize.
        NetworkImageAtom(
            couponInfo?.icon?.url ?: "",
            Modifier
                .size(AppDimens.couponIconSize)
                .align(Alignment.CenterVertically),
            ContentScale.Crop,
            "drawable icons",
            null,
        )
        Column(
            modifier =
                Modifier
                    .padding(start = AppDimens.contentPadding)
                    .wrapContentSize(),
        ) {
            showStyledText(
                text = couponInfo?.title ?: "",
                fontSize = AppDimens.sp16,
                textColor = Color.Black,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.wrapContentSize(),
                softWrap = false,
                maxLines = 1,
            )

            showStyledText(
                text = couponInfo?.subTitle ?: "",
                fontSize = AppDimens.sp14,
                textColor = AppColors.colorPalette18,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.wrapContentSize(),
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

/**
 * Puts a divider above the shared coupon entry card. Coupon codes go straight through to
 * onCouponApply.
 */
@Composable
fun CouponSectionCard(
    couponSectionModel: CouponSectionModel,
    onCouponApply: (String) -> Unit,
) {
    VerticalDivider()

    ApplyCouponCard(couponSectionModel = couponSectionModel, onCouponApply = onCouponApply)
}

/**
 * Shows an item in the remove-items tray, with the stepper and cancel icon hidden. Unlike the bag
 * list, its delete callback carries only the cart item id and no variant id.
 */
@Composable
fun OutStockCartItemComposable(
    cartItem: CartItem,
    isLastItem: Boolean,
    sharedViewModel: SharedViewModel,
    onQuantityUpdate: (Long, Int) -> Unit,
    onCartItemDelete: (Long) -> Unit,
) {
    // The content block attaches the shared params plus the cart item id, variant id and quantity,
    // then triggers the log. All three values are sent as their toString() text.
    TrackEngagementEvent(
        "shopping_bag_page",
        "click",
        "remove_items_tray",
        sharedViewModel.generateUniqueId(),
        "shopping_bag_page",
        content = {
            addSharedParams(sharedViewModel)

            addParam(
                key = "cart_item_id",
                value = cartItem.cartItemId.toString(),
            )

            addParam(
                key = "product_variant_id",
                value = cartItem.productVariantId.toString(),
            )

            addParam(
                key = "quantity",
                value = cartItem.quantity.toString(),
            )

            triggerEngagementLog()
        },
    )

    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(horizontal = AppDimens.dp16),
    ) {
        // isOutOfStock is passed as false whatever the item's own flag says.
        CheckoutItemComposable(
            productImage = cartItem.productImage?.url,
            brandName = cartItem.brandName,
            size = cartItem.selectedVariant?.size,
            quantity = cartItem.quantity,
            fomoText = cartItem.selectedVariant?.fomoText,
            salePrice = cartItem.salePrice,
            originalPrice = cartItem.originalPrice,
            salePercent = cartItem.salePercent,
            isLastItem = isLastItem,
            showQuantityUpdateView = false,
            cartItemId = cartItem.cartItemId,
            isOutOfStock = false,
            showCancelIcon = false,
            calledFrom = "shopping_bag_page",
            sharedViewModel = sharedViewModel,
            onQuantityUpdate = { id, quantity -> onQuantityUpdate(id ?: 0L, quantity) },
            onCartItemDelete = {
                onCartItemDelete(it)
            },
        )
    }
}

/**
 * Puts a divider above the full-width payment breakdown; a null model is passed through unchanged.
 */
@Composable
fun PaymentDetailsCard(paymentDetails: PaymentDetailsModel?) {
    VerticalDivider()
    PaymentDetailsComposable(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        paymentDetails = paymentDetails,
    )
}

/**
 * The selected method is held here, not in each row, and is shared by all rows. Picking one row
 * therefore deselects the others. Selection is matched by title, so two methods with the same
 * title light up together.
 */
@Composable
fun PaymentMethodComposable(
    modifier: Modifier,
    paymentMethods: PaymentMethods?,
    onPaymentSelected: (String) -> Unit,
) {
    val selectedMethod =
        remember {
            // Nothing is selected when the card first appears, and the choice is lost when this
            // composable leaves composition.
            mutableStateOf("")
        }
    Column(
        modifier = modifier,
    ) {
        showStyledText(
            text = paymentMethods?.title ?: "",
            fontSize = AppDimens.titleTextSize,
            textColor = Color.Black,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.wrapContentSize(),
            softWrap = false,
            maxLines = 1,
        )

        SpacerVerticalAtom(AppDimens.dp12)

        paymentMethods?.paymentMethods?.forEachIndexed { index, paymentMethodItem ->
            PaymentMethodRow(
                paymentMethodItem = paymentMethodItem,
                selectedMethod = selectedMethod,
                onPaymentSelected = onPaymentSelected,
            )

            // Separator between rows, none after the last one
            if (index < (paymentMethods.paymentMethods?.size ?: 0) - 1) {
                // With three methods the bound is 2, so indices 0 and 1 each get a spacer, a 1dp
                // divider and a smaller spacer.
                SpacerVerticalAtom(AppDimens.dp8)
                VerticalDivider(AppDimens.dp1)
                SpacerVerticalAtom(AppDimens.spacingXSmall)
            }
        }
    }
}

/**
 * Draws one radio-style row. It counts as selected when the shared value equals this item's title.
 * Only the circle responds to taps, not the text or the icon.
 */
@Composable
fun PaymentMethodRow(
    paymentMethodItem: PaymentMethodItem?,
    selectedMethod: MutableState<String>,
    onPaymentSelected: (String) -> Unit,
) {
    // The fill and border colours come from the same title comparison, so a selected circle is
    // solid black with a black border.
    val backgroundColor =
        if (selectedMethod.value == (paymentMethodItem?.title ?: "")) Color.Black else AppColors.colorPalette19
    val borderColor =
        if (selectedMethod.value == (paymentMethodItem?.title ?: "")) Color.Black else AppColors.colorPalette17
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(AppDimens.dp12))
                .padding(AppDimens.paddingSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier =
                Modifier
                    .width(AppDimens.iconSize)
                    .height(AppDimens.iconSize)
                    .border(AppDimens.dp1, borderColor, CircleShape)
                    .clip(CircleShape)
                    .background(backgroundColor)
                    .clickable {
                        // The shared state is written before the callback, so every row recolours
                        // on the next recomposition. The callback receives the same title string.
                        selectedMethod.value = paymentMethodItem?.title ?: ""
                        onPaymentSelected(paymentMethodItem?.title ?: "")
                    },
        ) {
            // The white tick is drawn only inside the selected circle.
            if (selectedMethod.value == (paymentMethodItem?.title ?: "")) {
                Icon(
                    painter = painterResource(SharedResourceProvider.icons.tickIcon),
                    contentDescription = "tick line",
                    modifier =
                        Modifier
                            .size(AppDimens.tickIconSize)
                            .align(Alignment.Center),
                    tint = Color.White,
                )
            }
        }

        SpacerHorizontalAtom(AppDimens.dp12)

        Column(
            modifier = Modifier.wrapContentSize(),
            horizontalAlignment = Alignment.Start,
        ) {
            CoponaText(
                text = paymentMethodItem?.title ?: "",
                fontSize = AppDimens.sp16,
                textColor = AppColors.colorPalette18,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.wrapContentSize(),
            )

            // The subtitle and its spacer are both skipped when there is no subtitle, so rows
            // without one stay compact.
            paymentMethodItem?.subTitle?.let {
                SpacerVerticalAtom(AppDimens.spacingXSmall)
                CoponaText(
                    text = it,
                    fontSize = AppDimens.sp14,
                    textColor = AppColors.colorPalette18,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.wrapContentSize(),
                )
            }

            // The payment icon appears only when the item has one, drawn at a fixed size on a
            // colorPalette14 band.
            paymentMethodItem?.icon?.let {
                SpacerVerticalAtom(AppDimens.spacingXSmall)
                NetworkImageAtom(
                    it.url,
                    Modifier
                        .width(AppDimens.paymentIconWidth)
                        .height(AppDimens.paymentIconHeight)
                        .background(AppColors.colorPalette14)
                        .padding(horizontal = AppDimens.dp16),
                    ContentScale.Crop,
                    "drawable icons",
                    null,
                )
            }
        }
    }
}

/**
 * Puts a divider above the payment method list, padded 16dp on all sides.
 */
@Composable
fun PaymentMethodSelectionCard(
    paymentMethods: PaymentMethods?,
    onPaymentSelected: (String) -> Unit,
) {
    VerticalDivider()

    PaymentMethodComposable(
        modifier =
            Modifier
                .padding(AppDimens.dp16)
                .fillMaxWidth()
                .wrapContentHeight(),
        paymentMethods = paymentMethods,
        onPaymentSelected = onPaymentSelected,
    )
}

/**
 * The dialog stays open as long as the caller keeps composing it. Dismissing it by tapping outside
 * or pressing back only calls setShowDialog(false).
 */
@Composable
fun RemoveCartItemDialog(
    calledFrom: String,
    sharedViewModel: SharedViewModel,
    setShowDialog: (Boolean) -> Unit,
    onYesClick: () -> Unit,
) {
    Dialog(
        onDismissRequest = {
            setShowDialog(false)
        },
    ) {
        // Draw a rectangle shape with rounded corners inside the dialog
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
        ) {
            // Arguments are passed by position and follow the content function's parameter order.
            RemoveCartItemDialogContent(sharedViewModel, calledFrom, onYesClick, setShowDialog)
        }
    }
}

/**
 * Asks whether to remove the item: No only closes the dialog, Yes logs the removal on the calling
 * page and hands over to onYesClick.
 */
@Composable
fun RemoveCartItemDialogContent(
    sharedViewModel: SharedViewModel,
    calledFrom: String,
    onYesClick: () -> Unit,
    setShowDialog: (Boolean) -> Unit,
) {
    // Puts the question above a row of two equal-width buttons.
    Column(modifier = Modifier.padding(20.dp)) {
        CoponaText(
            text = "Remove this item from your bag?",
            fontSize = AppDimens.sp14,
            textColor = Color.Black,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 2,
        )
        SpacerVerticalAtom(AppDimens.dp16)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.dp10),
        ) {
            // Clipping before clickable rounds the ripple, and padding after clickable keeps the
            // whole padded area tappable. No only closes the dialog.
            CoponaText(
                text = "No",
                fontSize = AppDimens.sp12,
                textColor = Color.Black,
                fontWeight = FontWeight.Normal,
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(AppDimens.dp38))
                    .border(1.dp, Color.Black, RoundedCornerShape(AppDimens.dp38))
                    .clickable { setShowDialog(false) }
                    .padding(vertical = AppDimens.dp10),
            )
            // Shared params are attached when this block composes, but the log fires only on a tap
            // on Yes, and before onYesClick runs. Yes never calls setShowDialog, so onYesClick has
            // to close the dialog if it should close.
            TrackEngagementEvent(
                calledFrom,
                "click",
                "remove_item_confirmed",
                sharedViewModel.generateUniqueId(),
                calledFrom,
            ) {
                addSharedParams(sharedViewModel)
                CoponaText(
                    text = "Yes",
                    fontSize = AppDimens.sp12,
                    textColor = Color.White,
                    fontWeight = FontWeight.Normal,
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(AppDimens.dp38))
                        .background(Color.Black)
                        .clickable {
                            triggerEngagementLog()
                            onYesClick()
                        }
                        .padding(vertical = AppDimens.dp10),
                )
            }
        }
    }
}

/**
 * The checkout-page button. The flag decides which of two slide containers is visible, so exactly
 * one of the label-with-arrow and the sliding text shows at a time. Once the flag is true, taps
 * are ignored. The button never sets the flag, so the caller, usually inside onCtaClick, has to
 * set isSlidingStarted to true.
 */
@Composable
fun SlidingAnimatedCTA(
    modifier: Modifier,
    onCtaClick: () -> Unit,
    ctaText: String?,
    slidingCtaText: String?,
    isSlidingStarted: MutableState<Boolean>,
) {
    Row(
        modifier =
            modifier
                .clip(RoundedCornerShape(AppDimens.ctaCornerRadius))
                .background(AppColors.colorPalette22)
                .noRippleClickable {
                    // This guard keeps a second tap from firing onCtaClick while the order is
                    // being placed.
                    if (!isSlidingStarted.value) {
                        onCtaClick()
                    }
                },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Visible only after sliding starts, showing slidingCtaText.
        SlideContainer(
            isVisible = isSlidingStarted.value,
            bodyContent = {
                CoponaText(
                    text = slidingCtaText ?: "",
                    fontSize = AppDimens.sp16,
                    textColor = Color.White,
                    fontWeight = FontWeight.Normal,
                )
            },
        )

        // Visible only before sliding starts, showing the same label and arrow layout as
        // CheckoutCTA.
        SlideContainer(
            isVisible = !isSlidingStarted.value,
            bodyContent = {
                Row {
                    CoponaText(
                        text = ctaText ?: "",
                        fontSize = AppDimens.sp16,
                        textColor = Color.White,
                        fontWeight = FontWeight.Normal,
                    )

                    SpacerHorizontalAtom(AppDimens.dp8)

                    Icon(
                        painter = painterResource(SharedResourceProvider.icons.arrowIcon),
                        contentDescription = "drawable icons",
                        modifier =
                            Modifier
                                .size(AppDimens.dp16)
                                .rotate(180f),
                        tint = Color.White,
                    )
                }
            },
        )
    }
}

/**
 * Shows the count text exactly as given, as the bag header, followed by a 12dp spacer before the
 * first row.
 */
@Composable
fun TotalBagCount(totalItems: String) {
    showStyledText(
        text = totalItems,
        fontSize = AppDimens.titleTextSize,
        textColor = Color.Black,
        fontWeight = FontWeight.Normal,
        modifier = Modifier.wrapContentSize(),
        softWrap = false,
        maxLines = 1,
    )
    SpacerVerticalAtom(AppDimens.dp12)
}
