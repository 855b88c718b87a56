/*
 * Chooses a concrete DisplayValue deserializer from each JSON object's "type" field, so a response
 * holding mixed sections decodes each one into its matching model class. Any type not listed
 * decodes as CardUnidentified instead of failing.
 */
package com.shop.common.api.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class SectionPolymorphicSerializer : JsonContentPolymorphicSerializer<DisplayValue>(
    DisplayValue::class
) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<DisplayValue> {
        // jsonObject throws if the element is not a JSON object. toString returns the raw JSON
        // text, so a string keeps its quotes, and replace strips them: "cartItems" in quotes
        // becomes cartItems. A missing key gives null, whose toString is "null", so it falls to
        // the else branch.
        when (element.jsonObject["type"].toString().replace("\"","")) {
            "cartItems" -> {
                return CartItems.serializer()
            }
            "couponSection" -> {
                return CouponSectionModel.serializer()
            }
            "shippingDetails" -> {
                return ShippingDetailsModel.serializer()
            }
            "couponInfo" -> {
                return CouponInfo.serializer()
            }
            "paymentDetails" -> {
                return PaymentDetailsModel.serializer()
            }
            "cartBottom" -> {
                // The cart bottom and the checkout bottom both decode into BottomViewModel.
                return BottomViewModel.serializer()
            }
            "checkoutBottom" -> {
                return BottomViewModel.serializer()
            }
            "paymentMethod" -> {
                return PaymentMethodModel.serializer()
            }
            "paymentMethods" -> {
                return PaymentMethods.serializer()
            }
            "item" -> {
                return NavItemModel.serializer()
            }
            "section" -> {
                return NavSectionModel.serializer()
            }
            "ratingDetails" -> {
                return Reviews.serializer()
            }
            "customerPhotos" -> {
                return CustomerPhotoModel.serializer()
            }
            "customerReviews" -> {
                return CustomerReviewsModel.serializer()
            }
            "selectedProducts" -> {
                return SelectedProductsModel.serializer()
            }
            else -> return CardUnidentified.serializer()
        }
    }
}
