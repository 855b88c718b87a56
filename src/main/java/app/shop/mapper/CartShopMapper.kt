/*
 * Turns a CartShopModel into the cart screen's CartModel, a list of sections: bag items, payment
 * summary, then a bottom bar. buildCartPage calls the section builders in that order, and the list
 * order is the display order. Each builder reads nullable fields with safe calls, so missing data
 * gives null fields, an empty list or a missing summary row. All amounts go through formatPrice
 * from the product mappers. buildPaymentDetails, buildVariantInfo and buildImageModel are also
 * used by the checkout mapper.
 */
package app.shop.mapper

import app.util2.TextUtils2
import com.shop.common.api.data.BottomViewModel
import com.shop.common.api.data.CartItem
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CartModel
import com.shop.common.api.data.CartShopModel
import com.shop.common.api.data.DisplayValue
import com.shop.common.api.data.Media
import com.shop.common.api.data.LabelAmount
import com.shop.common.api.data.PaymentDetails
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.api.data.ProductVariantModel
import com.shop.common.api.data.SelectedVariant

fun buildCartPage(cartShopModel: CartShopModel): CartModel {
    val listCart = ArrayList<DisplayValue>()
    listCart.add(buildCartItemsSection(cartShopModel))
    listCart.add(buildPaymentDetails(cartShopModel.paymentDetails))
    listCart.add(BottomViewModel("cartBottom",null))
    return CartModel(listCart)
}

fun buildCartItemsSection(cartShopModel: CartShopModel): CartItems {
    val cartList = ArrayList<CartItem>()
    // The title is built before the loop, and cartList is filled afterwards through the same
    // reference, so the returned CartItems holds every mapped item; totalItems 3 gives "Bag Items
    // (3)" and null gives "Bag Items (null)".
    val cartItems = CartItems("cartItems", "Bag Items (" + cartShopModel.totalItems + ")", cartList)
    // A null cartItems list leaves the section with an empty item list.
    cartShopModel.cartItems?.forEach { mItemModel ->
        val mProductVariantModel = mItemModel.productVariant
        // Arguments are positional, so their order must match the CartItem constructor; a null
        // price or currency symbol shows up as the text null in the formatted string.
        val mCartItem = CartItem(
            mItemModel?.storeId,
            mItemModel?.productId,
            mItemModel?.productVariantId,
            mItemModel?.productVariantQuantity,
            buildImageModel(mItemModel?.thumbnailUrl),
            mItemModel?.productName,
            null,
            formatPrice(mItemModel.currencySymbol, mItemModel.originalPrice),
            formatPrice(mItemModel.currencySymbol, mItemModel.discountedPrice),
            mItemModel.discountPercentage,
            buildVariantInfo(mProductVariantModel),
            mProductVariantModel?.cartVariantQuantity,
            mProductVariantModel?.cartItemId,
            mItemModel.outOfStock
        )
        cartList.add(mCartItem)
    }
    return cartItems

}

fun buildPaymentDetails(paymentDetails: PaymentDetails?): PaymentDetailsModel {
    val list = ArrayList<LabelAmount>()
    // The "Bag Total" row is added only when totalSum is present.
    paymentDetails?.totalSum?.also { bagAmount ->
        list.add(
            LabelAmount(
                "totalAmount",
                "Bag Total",
                formatPrice(paymentDetails.currencySymbol, bagAmount.toLong()),
                "NORMAL"
            )
        )
    }
    // The product discount row is added for any non-null value, zero included, and is prefixed
    // with "- ".
    paymentDetails?.productDiscount?.also { discount ->
        list.add(
            LabelAmount(
                "productDiscount",
                "Product Discount",
                "- ${formatPrice(paymentDetails.currencySymbol, discount.toLong())}",
                "DISCOUNT"
            )
        )
    }
    // Unlike the product discount, the coupon row appears only for amounts above zero, so a coupon
    // of 0 adds no row.
    paymentDetails?.couponDiscount?.also { discount1 ->
        discount1.takeIf {
            it > 0
        }?.also { discount ->
            list.add(
                LabelAmount(
                    "couponDiscount",
                    "Coupon Discount",
                    "- ${formatPrice(paymentDetails.currencySymbol, discount)}",
                    "DISCOUNT"
                )
            )
        }
    }
    // The shipping row shows the saving, original minus discounted, only when both charges are
    // present and original is above zero; otherwise it reads "Free". For example, original 50 and
    // discounted 0 gives "- symbol 50", and original 0 gives "Free".
    paymentDetails?.shippingDetails?.also { shippingDetails ->
        val priceDetail = if (shippingDetails.discountedCharges != null && shippingDetails.originalCharges != null && shippingDetails.originalCharges!! > 0) {

            val discount = shippingDetails!!.originalCharges!! - shippingDetails.discountedCharges!!
            "- ${formatPrice(paymentDetails.currencySymbol, discount.toLong())}"

        } else "Free"
        list.add(
            LabelAmount(
                "shippingCharge",
                "Shipping Charge",
                priceDetail,
                "DISCOUNT"
            )
        )

    }

    // With a null paymentDetails the row list is empty and both trailing rows are null.
    return PaymentDetailsModel(
        "paymentDetails",
        "Payment Details",
        list,
        paymentDetails?.takeIf { it.productDiscount != null }?.let {
            LabelAmount(
                "totalSaving",
                "Total Saving: ",
                formatPrice(paymentDetails.currencySymbol, paymentDetails.productDiscount?.toLong()),
                "NORMAL"
            )
        },
        paymentDetails?.takeIf { it.payableSum != null }?.let {
            LabelAmount(
               "payableSum",
                "Payable Amount",
                formatPrice(paymentDetails.currencySymbol, paymentDetails.payableSum?.toLong()),
                "NORMAL"
            )
        })

}

/**
 * The id goes through a string template, so a null model or id becomes the text "null", not null.
 */
fun buildVariantInfo(productVariantModel: ProductVariantModel?): SelectedVariant =
    SelectedVariant(productVariantModel?.productVariantDescription, "${productVariantModel?.productVariantId}", "")

/**
 * When TextUtils2.getImageType returns null for the URL, the media type falls back to "JPEG".
 */
fun buildImageModel(thumbnailUrl: String?): Media =
    Media(TextUtils2.getImageType(thumbnailUrl) ?: "JPEG", thumbnailUrl, "", "")
