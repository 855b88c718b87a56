/*
 * Builds the checkout screen's CheckOutModel from a CheckoutShopModel: bag items, a shipping
 * address form, the payment mode, the payment summary and a bottom bar. It reuses buildImageModel,
 * buildVariantInfo, buildPaymentDetails and formatPrice from the other mappers in this package. A
 * null cartDetails gives an empty item list, address fields with null values and a summary with no
 * rows.
 */
package app.shop.mapper

import com.shop.common.api.data.BottomViewModel
import com.shop.common.api.data.CartDetail
import com.shop.common.api.data.CartItem
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CheckOutModel
import com.shop.common.api.data.CheckoutShopModel
import com.shop.common.api.data.DefaultAddress
import com.shop.common.api.data.EditTextCommonValues
import com.shop.common.api.data.DisplayValue
import com.shop.common.api.data.PaymentMethodModel
import com.shop.common.api.data.PaymentOptions
import com.shop.common.api.data.SelectedPaymentMode
import com.shop.common.api.data.ShippingDetailsModel

/**
 * Sections are appended in display order, with the action button last.
 */
fun buildCheckoutPage(checkupShopModel: CheckoutShopModel): CheckOutModel {
    val listChekout = ArrayList<DisplayValue>()
    listChekout.add(buildCheckoutCartItems(checkupShopModel.cartDetails))
    listChekout.add(buildShippingDetails(checkupShopModel.cartDetails?.defaultAddress))
    listChekout.add(buildPaymentOptions(checkupShopModel.paymentOptions))
    listChekout.add(buildPaymentDetails(checkupShopModel.cartDetails?.paymentDetails))
    listChekout.add(BottomViewModel("checkoutBottom",null))

    // A missing isReviewRequired flag is treated as false.
    return CheckOutModel(listChekout,checkupShopModel.isReviewRequired?:false)

}

/**
 * Unlike the cart page, the title has no parentheses, for example "Bag Items 3", and a null
 * cartDetail gives "Bag Items null" with an empty list. The variant id and quantity are read from
 * productVariant here, not from the item.
 */
fun buildCheckoutCartItems(cartDetail: CartDetail?): CartItems =
    CartItems(
        "cartItems",
        "Bag Items ${cartDetail?.totalItems}",
        cartDetail?.cartItems?.map {
            CartItem(
                it.storeId,
                it.productId,
                it.productVariant?.productVariantId,
                it.productVariant?.productVariantQuantity,
                buildImageModel(it.thumbnailUrl),
                it.productName,
                null,
                formatPrice(it.currencySymbol, it.originalPrice),
                formatPrice(it.currencySymbol, it.discountedPrice),
                it.discountPercentage,
                buildVariantInfo(it.productVariant),
                it.productVariant?.cartVariantQuantity,
                it.productVariant?.cartItemId,
                it.outOfStock
            )
        } ?: ArrayList())

/**
 * Only the description comes from the input; the mode key is always "cod", whatever options are
 * passed.
 */
fun buildPaymentOptions(paymentOptions: PaymentOptions?) =
    PaymentMethodModel(
        "paymentMethod",
        "Payment Mode",
        SelectedPaymentMode(
            paymentOptions?.description,
            "cod"
        )
    )

/**
 * Each address field pairs a prefill value from the default address with a label and an error
 * message. The landmark field has an empty error text, and a null address leaves every value null.
 */
fun buildShippingDetails(defaultAddress: DefaultAddress?): ShippingDetailsModel =
     ShippingDetailsModel(
        "shippingDetails",
        "Add Shipping Details",
        defaultAddress?.userLocationId,
        EditTextCommonValues(
            defaultAddress?.userMobileNumber,
            "Mobile No.",
            "Please enter correct mobile number."
        ),
        EditTextCommonValues(
            defaultAddress?.userName,
            "Name",
            "Please enter correct name."
        ),
        EditTextCommonValues(
            defaultAddress?.userAddress,
            "House No, Building, Street*",
            "Please enter correct address."
        ),
        EditTextCommonValues(
            defaultAddress?.userAddressLine2,
            "Street, Locality* ",
            "Please enter correct address."
        ),
        EditTextCommonValues(
            defaultAddress?.userAddressLandmark,
            "Landmark (Optional)",
            ""
        ),
        EditTextCommonValues(
            defaultAddress?.userPincode,
            "Pincode",
            "Please enter correct pincode."
        ),
        EditTextCommonValues(
            defaultAddress?.userCity,
            "Town/City",
            "Please enter city name."
        ),
        EditTextCommonValues(
            defaultAddress?.userState,
            "State*",
            "Please enter state name."
        )
    )
