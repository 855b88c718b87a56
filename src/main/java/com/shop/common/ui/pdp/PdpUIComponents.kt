package com.shop.common.ui.pdp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.y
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
import com.shop.common.api.shared.SharedResources
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addEventProperty
import com.shop.common.ui.feed.events.addSharedProperties
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.AppTextPrimary
import com.shop.common.ui.util.DrawableImage
import com.shop.common.ui.util.ImageUtils
import com.shop.common.ui.util.SpacerAtoms
import com.shop.common.ui.util.clickableSingle
import org.jetbrains.compose.resources.painterResource

@Composable
fun AddToCartCTA(
    modifier: Modifier,
    addToCart: CtaData?,
    selectedSize: String?,
    selectProductId: Long?,
    onAddToCartClick: () -> Unit,
    sharedViewModel: SharedViewModel,
){
    val pdpModel = sharedViewModel.pdpData
    // The group key is empty when pdpData is null. Such events all share that one key.
    TrackEngagementEvent(
        pageType = "product_page",
        engagementType = "click",
        position = "add_to_cart_clicked",
        sharedViewModel.trackingContext,
        groupKey = pdpModel?.productName ?: "",
    ) {
        addSharedProperties(sharedViewModel)
        // A null selectProductId is sent as the text "null", because Kotlin's toString on a null
        // Long returns that.
        addEventProperty("product_id", selectProductId.toString())
        // Missing product fields are sent as empty strings, so every event carries the same set of
        // keys.
        addEventProperty("product_name",  sharedViewModel.pdpData?.productName ?: "")
        addEventProperty("product_mrp",  sharedViewModel.pdpData?.mrp ?: "")
        addEventProperty("discount_price",  sharedViewModel.pdpData?.price ?: "")
        addEventProperty("discount_percentage",  sharedViewModel.pdpData?.discount ?: "")
        addEventProperty("size_selected", selectedSize ?: "")
        Row(
            verticalAlignment = Alignment.i(),
            horizontalArrangement = Arrangement.Center,
            modifier = modifier
                .clip(RoundedCornerShape(AppDimens.cornerRadius))
                .background(Color.l())
                .clickableSingle {
                    // Adding to the cart needs a device token. Without one, no cart request is
                    // sent and the login modal opens instead.
                    if(sharedViewModel.tokenFromDeviceId!=null) {
                        // onAddToCartClick runs only when isSuccess is true. A failed add leaves
                        // the screen as it is.
                        sharedViewModel.addToCart(onSuccess = { isSuccess, success ->
                            if (isSuccess) {
                                // A null success object is stored as an empty string, so
                                // pdpSuccessModal is never null after a successful add.
                                sharedViewModel.pdpSuccessModal = success?.text ?: ""
                                // The same success text goes to the cross-screen bus. If
                                // getAddToCartFromOtherScreenBus returns null, the ?. call skips
                                // it.
                                BusEventForAddToCart.getAddToCartFromOtherScreenBus()
                                    ?.success(success?.text ?: "")
                                onAddToCartClick()
                            }
                        })
                    }else{
                        PopUpModalManager.showAuthModal("Login to Checkout", UiValues.ListNames.PDP_PAGE)
                    }
                }
        ) {
            // Falls back to the bag icon when the CTA carries no image
            if(addToCart?.child?.imageUrl.isNullOrEmpty()){
                // The fallback bag icon is drawn at pt24, while a CTA image is drawn at pt10.
                Icon(painter = painterResource(SharedResources.getInstance().bagIcon), contentDescription = "bag icons",
                    modifier = Modifier.requiredSize(size = AppDimens.pt24),
                    tint = Color.White)
            }else {
                ImageUtils(
                    model = addToCart?.child?.imageUrl ?: "",
                    modifier = Modifier.requiredSize(size = AppDimens.pt10),
                    contentScale = ContentScale.a(),
                    contentDescription = "drawable icons",
                    null,
                )
            }

            SpacerAtoms(spaceWidth = AppDimens.pt6)
            // The label falls back to "Add To Cart" when the CTA or its text is null.
            AppTextPrimary(
                text = addToCart?.text ?: "Add To Cart",
                fontSize = AppDimens.sp18,
                color = Color.a(),
                fontWeight = FontWeight.g()
            )
        }
    }
}

@Composable
fun AssistanceLabels(){
    Row(modifier = Modifier.fillMaxWidth().padding(AppDimens.pt10), verticalAlignment = Alignment.l(), horizontalArrangement = Arrangement.End) {
        DrawableImage(
            modifier = Modifier.y(AppDimens.pt38).requiredWidth(width = AppDimens.pt38),
            resource = SharedResources.getInstance().needAssistanceImage,
            contentDescription = "need assistance",
            contentScale = ContentScale.a(),
        )
        Column(modifier = Modifier.padding(start = AppDimens.pt10), verticalArrangement = Arrangement.g(), horizontalAlignment = Alignment.CenterHorizontally) {
            AppTextPrimary(
                text = "Need Assistance?",
                fontSize = AppDimens.pt9,
                color = Color.a(),
                fontWeight = FontWeight.b()
            )
            val annotatedString = buildAnnotatedString {
                append("Drop us an email at ")
                withStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.b(),
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append("care@helpdesk.example")
                }
                // The embedded newline puts the phone number on a second line under the email.
                append(" or call\n")
                withStyle(style = SpanStyle(fontWeight = FontWeight.b())) {
                    append("0000-0000000")
                }
                append(".")

            }
            AppTextPrimary(null, annotatedString, AppDimens.pt8, Color.a(), FontWeight.f(), Modifier.padding(top = AppDimens.pt3), false, 2)
        }
    }
}
