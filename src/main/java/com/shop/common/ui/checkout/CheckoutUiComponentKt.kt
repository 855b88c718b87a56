/*
 * Renders checkout cart rows and the payment breakdown with Jetpack Compose.
 * CheckoutItemsComposable either lists the cart flat (when isBuyWithCod is set) or puts it in a
 * collapsible "Order Summary" container. Both paths loop over the cart and call CheckoutItem,
 * which unpacks a nullable CartItem into plain values for the CheckoutItemComposable layout.
 * Quantity changes and deletions are not applied here; they only travel up through the
 * onQuantityUpdate and onCartItemDelete callbacks. The only mutable state created in this file is
 * each row's remove-dialog flag, while expandedState and the dialog visibility behind ErrorDialog
 * belong to the caller.
 */
package com.shop.common.ui.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.shop.common.api.data.CartItem
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.cart.RemoveCartItemDialog
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.types as promotionTypes
import com.shop.common.ui.util.clickableWithDefaults
import com.shop.common.ui.util.NetworkImageAtom
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.VerticalDivider
import com.shop.common.ui.util.CoponaText
import com.shop.common.ui.util.showStyledText
import com.shop.common.ui.util.ExpandableContainerWithSummary
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import com.selrofen.shop.copona.injector.generated.resources.ic_warning_circle
import com.selrofen.shop.copona.injector.generated.resources.Res

/**
 * Adapts one CartItem for the review-order list. Every field is read through safe calls, so a null
 * cartItem still renders a row, with empty texts and no quantity. Only the mandatory arguments and
 * a few flags are passed on, so the cancel icon and the quantity stepper stay at their off
 * defaults in this path.
 */
@Composable
fun CheckoutItem(
    cartItem: CartItem?,
    isLastItem: Boolean,
    sharedViewModel: SharedViewModel,
    onQuantityUpdate: (Long?, Int) -> Unit,
    onCartItemDelete: (Long) -> Unit
){

    val productImage = cartItem?.productImage?.url
    val brandName = cartItem?.brandName
    val size = cartItem?.selectedVariant?.size
    val fomoText = cartItem?.selectedVariant?.fomoText
    val salePrice = cartItem?.salePrice
    val originalPrice = cartItem?.originalPrice
    val salePercent = cartItem?.salePercent
    val quantity = cartItem?.quantity
    // outOfStock may be null on the item; it is treated as in stock so the sold-out banner appears
    // only on an explicit true.
    val isOutOfStock = cartItem?.outOfStock?: false
    // Sent as calledFrom, the screen label for the remove dialog and the tracking wrappers inside
    // the row.
    val calledFrom = "review_order_page"

    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(horizontal = AppDimens.dp16)) {
        // Quantity controls are switched off here, so the size row shows a read-only "Qty:"
        // whenever quantity is non-null.
        CheckoutItemComposable(
            productImage = productImage,
            brandName = brandName,
            size = size,
            quantity = quantity,
            fomoText = fomoText,
            salePrice = salePrice,
            originalPrice = originalPrice,
            salePercent = salePercent,
            isLastItem = isLastItem,
            isOutOfStock = isOutOfStock,
            showQuantityUpdateView = false,
            calledFrom = calledFrom,
            sharedViewModel = sharedViewModel,
            onQuantityUpdate = onQuantityUpdate,
            onCartItemDelete = { itemId ->
                onCartItemDelete(itemId)
            }
        )
    }
}

/**
 * Lays out one cart row: the image, a text column and an optional remove icon on top, then an
 * optional sold-out banner and a trailing spacer or divider. Nullable texts fall back to empty
 * strings through orEmpty, so missing data leaves blank slots instead of failing. Deleting an item
 * always goes through RemoveCartItemDialog, and onCartItemDelete fires only when cartItemId is
 * non-null.
 */
@Composable
fun CheckoutItemComposable(
    productImage: String?,
    brandName: String?,
    size: String?,
    quantity: Int?,
    fomoText: String?,
    salePrice: String?,
    originalPrice: String?,
    salePercent: String?,
    isLastItem: Boolean = true,
    showCancelIcon: Boolean = false,
    cartItemId: Long? = null,
    isOutOfStock: Boolean = false,
    showQuantityUpdateView: Boolean = false,
    calledFrom: String,
    sharedViewModel: SharedViewModel,
    onQuantityUpdate: (Long?, Int) -> Unit = { _, _ -> },
    onCartItemImageClick: () -> Unit = {},
    onCartItemDelete: (Long) -> Unit = {}
){
    // Remembered per row, so opening the remove dialog on one item does not affect any other row;
    // both the minus button and the cancel icon set it.
    val showDialog = remember { mutableStateOf(false) }
    // Scope tied to this composition; the stepper click handlers launch their callbacks in it, and
    // those coroutines end when the row leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Drawn before the row content while the flag is true. Closing through setShowDialog or
    // confirming with yes both reset the flag, and a confirm with a null cartItemId only closes
    // the dialog.
    if(showDialog.value){
        RemoveCartItemDialog(
            calledFrom = calledFrom,
            sharedViewModel = sharedViewModel,
            setShowDialog = {
                showDialog.value = it
            },
            onYesClick = {
                showDialog.value = false
                cartItemId?.let { itemId ->
                    onCartItemDelete(itemId)
                }
            }
        )
    }

    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()) {
            // The image, text column and icon use weights 0.3, 0.6 and 0.1. Without the icon the
            // first two split the width 1:2. With it, the shares are 30%, 60% and 10%.
            NetworkImageAtom(
                imageUrl = productImage.orEmpty(),
                modifier = Modifier
                    .padding(start = AppDimens.dp4, end = AppDimens.dp14)
                    .height(AppDimens.imageHeight)
                    .weight(0.3f)
                    .clip(RoundedCornerShape(AppDimens.imageCornerRadius))
                    .clickableWithDefaults {
                        onCartItemImageClick()
                    },
                ContentScale.Crop,
                "",
                null
            )
            // The text column holds three parts in order: the brand name (up to two lines, no soft
            // wrap), the size/quantity/urgency row, and the price row.
            Column(Modifier
                .wrapContentHeight()
                .weight(0.6f)) {
                showStyledText(
                    text = brandName.orEmpty(),
                    fontSize = AppDimens.sp14,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.wrapContentSize(),
                    softWrap = false,
                    maxLines = 2
                )
                SpacerVerticalAtom(AppDimens.rowSpacing)
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CoponaText(
                        text = "Size:",
                        fontSize = AppDimens.sp14,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .wrapContentSize()
                            .alpha(1f)
                    )
                    SpacerHorizontalAtom(AppDimens.dp4)
                    CoponaText(
                        text = size.orEmpty(),
                        fontSize = AppDimens.sp14,
                        textColor = AppColors.colorPalette18,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Bottom)
                            .alpha(1f)
                    )
                    // The read-only quantity appears only when the stepper is hidden, so a count
                    // is never shown twice. A null quantity hides the dot, label and number
                    // together.
                    if(showQuantityUpdateView.not() && quantity != null){
                        SpacerHorizontalAtom(AppDimens.dp4)
                        CoponaText(
                            text = ".",
                            fontSize = AppDimens.sp14,
                            textColor = Color.Black,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .wrapContentSize()
                                .alpha(1f)
                        )
                        SpacerHorizontalAtom(AppDimens.dp4)
                        CoponaText(
                            text = "Qty:",
                            fontSize = AppDimens.sp14,
                            textColor = Color.Black,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier
                                .wrapContentSize()
                                .alpha(1f)
                        )
                        SpacerHorizontalAtom(AppDimens.dp4)
                        CoponaText(
                            text = quantity.toString(),
                            fontSize = AppDimens.sp14,
                            textColor = AppColors.colorPalette18,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .wrapContentSize()
                                .align(Alignment.Bottom)
                                .alpha(1f)
                        )
                        SpacerHorizontalAtom(AppDimens.dp20)
                    }

                    SpacerHorizontalAtom(AppDimens.dp8)

                    // The fomoText sits after the size (and quantity) and is aligned to the row's
                    // bottom edge; a null value renders an empty text.
                    CoponaText(
                        text = fomoText.orEmpty(),
                        fontSize = AppDimens.sp14,
                        textColor = AppColors.colorPalette08,
                        fontWeight = FontWeight.Normal,
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Bottom)
                    )
                }
                SpacerVerticalAtom(AppDimens.rowSpacing)
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ){
                    // The price row shows sale price, then the original price struck through, then
                    // the discount percent. All three are displayed as given, with no formatting
                    // applied here.
                    CoponaText(
                        text = salePrice.orEmpty(),
                        fontSize = AppDimens.titleTextSize,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Normal,
                        modifier = Modifier.wrapContentSize()
                    )
                    SpacerHorizontalAtom(AppDimens.dp4)
                    CoponaText(
                        text = originalPrice.orEmpty(),
                        fontSize = AppDimens.sp14,
                        textColor = AppColors.colorPalette18,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Bottom),
                        textDecoration = TextDecoration.LineThrough
                    )
                    SpacerHorizontalAtom(AppDimens.dp4)
                    CoponaText(
                        text = salePercent.orEmpty(),
                        fontSize = AppDimens.sp14,
                        textColor = AppColors.discountColor,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Bottom)
                    )
                }
                // The stepper sits inside two TrackEngagementEvent wrappers, "quantity_delete"
                // outside and "quantity_change_clicked" inside. Each block calls
                // addSharedParams(sharedViewModel) first, then builds its content.
                if(showQuantityUpdateView){
                    TrackEngagementEvent(
                        calledFrom,
                        "click",
                        "quantity_delete",
                        sharedViewModel.sessionId,
                        calledFrom
                    ) {
                        addSharedParams(sharedViewModel)
                        TrackEngagementEvent(
                            calledFrom,
                            "click",
                            "quantity_change_clicked",
                            sharedViewModel.sessionId,
                            calledFrom
                        ) {
                            addSharedParams(sharedViewModel)
                            // A null quantity counts as 0, so the stepper then shows "0", plus
                            // asks for 1, and minus opens the remove dialog.
                            val currentQuantity = quantity ?: 0
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                CoponaText(
                                    text = "-",
                                    fontSize = AppDimens.sp14,
                                    textColor = Color.Black,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.clickable {
                                        // Minus never asks for a quantity below 1. At 3 it
                                        // requests 2; at 1 (or a null quantity read as 0) it opens
                                        // the remove dialog instead.
                                        coroutineScope.launch {
                                            // Dropping below one item asks to remove it instead
                                            if (currentQuantity <= 1) {
                                                showDialog.value = true
                                            } else {
                                                onQuantityUpdate(cartItemId, currentQuantity - 1)
                                            }
                                        }
                                    }
                                )
                                SpacerHorizontalAtom(AppDimens.dp4)
                                CoponaText(
                                    text = currentQuantity.toString(),
                                    fontSize = AppDimens.sp14,
                                    textColor = AppColors.colorPalette18,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.wrapContentSize()
                                )
                                SpacerHorizontalAtom(AppDimens.dp4)
                                CoponaText(
                                    text = "+",
                                    fontSize = AppDimens.sp14,
                                    textColor = Color.Black,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.clickable {
                                        coroutineScope.launch {
                                            // Plus has no upper bound here. At 3 it requests 4,
                                            // and any limit must be enforced by whoever handles
                                            // onQuantityUpdate. cartItemId is passed even when
                                            // null.
                                            onQuantityUpdate(cartItemId, currentQuantity + 1)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
            // When the remove icon is tapped, the icon only opens the dialog; the actual deletion
            // waits for the dialog's yes action.
            if(showCancelIcon){
                TrackEngagementEvent(
                    calledFrom,
                    "click",
                    "remove_icon_click",
                    sharedViewModel.sessionId,
                    calledFrom
                ) {
                    addSharedParams(sharedViewModel)
                    Icon(
                        painter = painterResource(SharedResourceProvider.icons.close),
                        contentDescription = "cross",
                        modifier = Modifier
                            .weight(0.1f)
                            .size(AppDimens.dp20)
                            .clickable {
                                showDialog.value = true
                            },
                        tint = Color.Gray
                    )
                }
            }
        }

        // The sold-out banner is a rounded, tinted strip below the row; the icon keeps its own
        // colours because its tint is Color.Unspecified.
        if(isOutOfStock){
            SpacerVerticalAtom(AppDimens.dp12)
            Row(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(AppDimens.dp8))
                .background(AppColors.outOfStockBackground)
                .padding(AppDimens.dp8)){
                Icon(
                    painter = painterResource(Res.drawable.ic_warning_circle),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = AppDimens.dp1)
                        .size(AppDimens.iconSize),
                    tint = Color.Unspecified
                )
                SpacerHorizontalAtom(AppDimens.dp8)
                showStyledText(
                    text = "This item has been sold out :( Remove it from the cart to checkout.",
                    fontSize = AppDimens.sp14,
                    textColor = AppColors.colorPalette08,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    softWrap = true,
                    maxLines = 2
                )
            }
        }

        // Each row ends with a 12dp gap. Rows that are not last also get a 1dp divider and a
        // second 12dp gap, so no line follows the final item.
        if(isLastItem){
            SpacerVerticalAtom(AppDimens.dp12)
        }else{
            SpacerVerticalAtom(AppDimens.dp12)
            VerticalDivider(AppDimens.dp1)
            SpacerVerticalAtom(AppDimens.dp12)
        }
    }
}

/**
 * Draws each item in order with CheckoutItem and flags only the final index as last. For 3 items,
 * index 2 gets isLastItem true; an empty list draws nothing.
 */
@Composable
fun CheckoutItems(
    cartItems: List<CartItem>,
    sharedViewModel: SharedViewModel,
    onQuantityUpdate: (Long?, Int) -> Unit,
    onCartItemDelete: (Long) -> Unit
){
    cartItems.forEachIndexed{ index, cartItem ->
        val isLastItem = index == cartItems.size - 1
        CheckoutItem(
            cartItem = cartItem,
            isLastItem = isLastItem,
            sharedViewModel = sharedViewModel,
            onQuantityUpdate = onQuantityUpdate,
            onCartItemDelete = onCartItemDelete,
        )
    }
}

/**
 * Chooses how the cart is shown on the review-order page. With isBuyWithCod the items appear as a
 * flat, always-visible list and payableAmount is not used. Otherwise they go into the expandable
 * summary driven by expandedState. A null cartItems or null item list renders no rows in either
 * branch.
 */
@Composable
fun CheckoutItemsComposable(
    cartItems: CartItems?,
    isBuyWithCod: Boolean = false,
    payableAmount: String? = null,
    onQuantityUpdate: (Long?, Int) -> Unit,
    onCartItemDelete: (Long) -> Unit,
    expandedState: MutableState<Boolean>,
    sharedViewModel: SharedViewModel
){
    // The whole section sits in a "quantity_change_clicked" TrackEngagementEvent for
    // review_order_page, with addSharedParams(sharedViewModel) called before the content.
    TrackEngagementEvent(
        "review_order_page",
        "click",
        "quantity_change_clicked",
        sharedViewModel.sessionId,
        "review_order_page"
    ) {
        addSharedParams(sharedViewModel)
        // Only forwards to onQuantityUpdate with the same id and quantity, so both branches pass
        // on the same behaviour.
        val onAllQuantityUpdate: (Long?, Int) -> Unit = { cartItemId, quantity ->
            onQuantityUpdate(cartItemId, quantity)
        }
        if(isBuyWithCod){
            // horizontal padding is applied both before and after fillMaxWidth, giving 32dp per
            // side. Each CheckoutItem then adds its own 16dp, so rows end up inset 48dp per side.
            Column(modifier = Modifier
                .padding(horizontal = AppDimens.dp16)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = AppDimens.dp16)) {
                cartItems?.cartItems?.let {
                    CheckoutItems(
                        cartItems = it,
                        sharedViewModel = sharedViewModel,
                        onQuantityUpdate = onAllQuantityUpdate,
                        onCartItemDelete = onCartItemDelete
                    )
                }
            }
        }else{
            // This branch hands the cart, the payable amount and the caller's expandedState to the
            // collapsible container.
            CheckoutItemsExpandableContainer(
                cartItems = cartItems,
                payableAmount = payableAmount,
                sharedViewModel = sharedViewModel,
                onQuantityUpdate = onAllQuantityUpdate,
                onCartItemDelete = onCartItemDelete,
                expandedState = expandedState
            )
        }
    }
}

/**
 * Gives ExpandableContainerWithSummary the fixed "Order Summary" title, the caller's subtitle and
 * thumbnail, and expandedState passed by position. The content lambda is handed over as it is, so
 * when it appears depends on that container and the state the caller owns.
 */
@Composable
fun CheckoutItemsContainer(
    modifier: Modifier,
    subTitle: String,
    imageUrl: String,
    expandedState: MutableState<Boolean>,
    content: @Composable () -> Unit
){
    ExpandableContainerWithSummary(
        modifier = modifier,
        title = "Order Summary",
        subTitle = subTitle,
        productImage = imageUrl,
        expandedState
    ){
        content()
    }
}

/**
 * Builds the collapsed header from the cart and lists every item inside the expandable body. It
 * returns before composing anything when the cart is null or empty, so no header is shown for an
 * empty order.
 */
@Composable
fun CheckoutItemsExpandableContainer(
    cartItems: CartItems?,
    payableAmount: String? = null,
    sharedViewModel: SharedViewModel,
    onQuantityUpdate: (Long?, Int) -> Unit,
    onCartItemDelete: (Long) -> Unit,
    expandedState: MutableState<Boolean>
){
    // isNullOrEmpty covers a null CartItems, a null list and an empty list, which makes the get(0)
    // below valid.
    if(cartItems?.cartItems.isNullOrEmpty()){
        return
    }
    val firstCartItem = cartItems?.cartItems?.get(0)
    // For 3 items and payableAmount "1299" this gives "3 Items • 1299". A null payableAmount
    // leaves the text ending with the separator and a trailing space.
    val subTitle = "${cartItems?.cartItems?.size} Items \u2022 ${payableAmount.orEmpty()}"
    // The first item's image serves as the header thumbnail; if it is null, an empty URL is
    // passed.
    val imageUrl = firstCartItem?.productImage?.url

    CheckoutItemsContainer(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        subTitle = subTitle,
        imageUrl = imageUrl.orEmpty(),
        expandedState = expandedState,
        content = {
            Column {
                // Same last-item rule as CheckoutItems, and the null fallback to false cannot
                // occur after the early return.
                cartItems?.cartItems?.forEachIndexed{ index, cartItem ->
                    val isLastItem = cartItems.cartItems?.let { index == it.size - 1 } ?: false
                    CheckoutItem(
                        cartItem = cartItem,
                        isLastItem = isLastItem,
                        sharedViewModel = sharedViewModel,
                        onQuantityUpdate = onQuantityUpdate,
                        onCartItemDelete = onCartItemDelete
                    )
                }
            }
        }
    )
}

/**
 * Shows a modal error dialog. Dismissing it outside calls setShowDialog(false). The "Okay, Got
 * it!" row only calls onCloseClick, so the caller must hide the dialog there if it should close. A
 * null errorMsg leaves only the button row.
 */
@Composable
fun ErrorDialog(
    errorMsg: String?,
    setShowDialog: (Boolean) -> Unit,
    onCloseClick: () -> Unit,
){
    // on below line we are creating a dialog.
    Dialog(onDismissRequest = { setShowDialog(false) }) {
        // on below line we are creating a surface.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
        ) {
            // on below line we are creating a column for our dialog content
            Column() {
                // on below line we are displaying the error message.
                errorMsg?.let {
                    Row() {
                        CoponaText(
                            text = it,
                            textColor = Color.Black,
                            fontSize = AppDimens.sp14,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }

                // The whole full-width row is the tap target, not just the label text.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            onCloseClick()
                        }
                ) {
                    CoponaText(
                        text = "Okay, Got it!",
                        textColor = Color.Black,
                        fontSize = AppDimens.sp14,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * Prints a titled price breakdown. Each detail line is preceded by a 14dp gap, then a divider
 * follows, and the payable amount comes last in bold. A null paymentDetails renders only an empty
 * title and the divider, and a null payableAmount drops the final row.
 */
@Composable
fun PaymentDetailsComposable(
    modifier: Modifier,
    paymentDetails: PaymentDetailsModel?
){
    // The padding is added only to this column. The rows below receive the caller's original
    // modifier, without this padding.
    Column(modifier = modifier.
    padding(AppDimens.dp16)) {
        showStyledText(
            text = paymentDetails?.title.orEmpty(),
            fontSize = AppDimens.titleTextSize,
            textColor = Color.Black,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.wrapContentSize(),
            softWrap = false,
            maxLines = 1
        )
        paymentDetails?.paymentDetailItems?.forEach {
            SpacerVerticalAtom(AppDimens.dp14)
            // A line whose type is in promotionTypes gets its amount drawn in colorPalette11;
            // every other line uses the default colorPalette18.
            val textColor = when {
                it.type in promotionTypes -> AppColors.colorPalette11
                else -> AppColors.colorPalette18
            }
            PaymentDetailsRow(
                modifier = modifier,
                label = it.label,
                amount = it.amount,
                textColor = textColor
            )
        }
        SpacerVerticalAtom(AppDimens.dp14)
        VerticalDivider(AppDimens.dp1)
        // The total row keeps the default amount colour and changes only the weight to bold, which
        // applies to both its label and its amount.
        paymentDetails?.payableAmount?.let {
            SpacerVerticalAtom(AppDimens.dp14)
            PaymentDetailsRow(
                modifier = modifier,
                label = it .label,
                amount = it .amount,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Draws one label/amount pair. SpaceBetween pushes the amount to the far end only when the passed
 * modifier gives the row more width than its texts need. The label always uses colorPalette18,
 * while textColor affects only the amount, and fontWeight applies to both. Null label or amount
 * shows empty text.
 */
@Composable
fun PaymentDetailsRow(
    modifier: Modifier,
    label: String?,
    amount: String?,
    textColor: Color = AppColors.colorPalette18,
    fontWeight: FontWeight = FontWeight.Medium
){
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ){
        CoponaText(
            text = label.orEmpty(),
            fontSize = AppDimens.sp14,
            textColor = AppColors.colorPalette18,
            fontWeight = fontWeight,
            modifier = Modifier.wrapContentSize()
        )

        // The amount is aligned to the row's bottom so it lines up with the label's baseline area
        // when sizes differ.
        CoponaText(
            text = amount.orEmpty(),
            fontSize = AppDimens.sp14,
            textColor = textColor,
            fontWeight = fontWeight,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Bottom)
        )
    }

}
