/*
 * Turns backend commerce models into ProductViewData for display. fromCommerceDetails filters by
 * runtime type and hands products to fromProductModel, which copies fields one to one and converts
 * nested media and CTA through their own mappers.
 */
@file:JvmName("ProductMapper")

package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.CommerceDetailsModel
import com.selrofen.dorririx.bff_models.buzz.ProductDetailsModel
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.lib_buzz_api.data.view.toCtaViewData

/**
 * Returns null both for a null input and for any CommerceDetailsModel subtype other than
 * ProductDetailsModel.
 */
fun fromCommerceDetails(commerceDetails: CommerceDetailsModel?, isWishListed: Boolean?): ProductViewData? {
    return when (commerceDetails) {
        is ProductDetailsModel -> fromProductModel(commerceDetails, isWishListed)
        else -> null
    }
}

/**
 * Each id fallback creates a platform and calls generateId separately. A null mediaList gives null
 * mediaViews, not an empty list, and isWishListed is passed through unchanged.
 */
fun fromProductModel(product: ProductDetailsModel, isWishListed: Boolean? = null): ProductViewData {
    return ProductViewData(
        // Missing ids fall back to a generated "auto-" id
        id = product.id ?: "auto-" + BuzzPlatformFactory.createPlatform().generateId(),
        parentProductId = product.parentProductId ?: "auto-" + BuzzPlatformFactory.createPlatform().generateId(),
        name = product.name,
        originalPrice = product.originalPrice,
        discountedPrice = product.discountedPrice,
        discount = product.discount,
        displayMedia = product.displayMedia?.toViewData(),
        rating = product.avgRating,
        descUrl = product.descUrl,
        cta = product.cta?.toCtaViewData(),
        logo = product.logo,
        outOfStock = product.outOfStock,
        mediaViews = product.mediaList?.map { it.toViewData() },
        isWishListed = isWishListed
    )
}
