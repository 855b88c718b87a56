/*
 * Maps a PdpShopModel into the product page's PdpModel and provides the shared formatPrice helper.
 * buildPdpPage calls the list and section builders below. Each list builder returns an empty list
 * for null input, and buildDescription returns null when there are no detail rows. Image types
 * come from TextUtils2.getImageType, with "JPEG" as the fallback.
 */
package app.shop.mapper

import app.util2.TextUtils2
import com.shop.common.api.data.Description
import com.shop.common.api.data.Details
import com.shop.common.api.data.Flag
import com.shop.common.api.data.Media
import com.shop.common.api.data.ItemLeft
import com.shop.common.api.data.LogisticLabels
import com.shop.common.api.data.PdpModel
import com.shop.common.api.data.PdpShopModel
import com.shop.common.api.data.ProductDetail
import com.shop.common.api.data.ProductSize
import com.shop.common.api.data.ProductVariant
import com.shop.common.api.data.SizeDetail

/**
 * Each flag becomes a label with its icon as Media; null input gives an empty list.
 */
fun buildFlags(flags: List<Flag>?): List<LogisticLabels> {
    val listFlags = ArrayList<LogisticLabels>()
    flags?.forEach { flags ->
        listFlags.add(
            LogisticLabels(
                flags.name,
                Media(
                    TextUtils2.getImageType(flags.iconUrl) ?: "JPEG",
                    flags.iconUrl,
                    "",
                    ""
                )
            )
        )
    }
    return listFlags
}

/**
 * Plain string template: ("Rs", 499) gives "Rs 499", and a null symbol or price appears as the
 * text null.
 */
fun formatPrice(currencySymbol: String?, price: Long?): String = "$currencySymbol $price"

fun buildDescription(description: Description?): ProductDetail? {
    val listDetails = ArrayList<Details>()
    description?.details?.forEach {
        listDetails.add(
            Details(
                it.label,
                it.description
            )
        )
    }
    // The section is dropped when there are no detail rows, even if a title or subtitle is
    // present.
    return if (listDetails.isNotEmpty()) ProductDetail(
        description?.title,
        description?.subTitle,
        listDetails
    ) else null
}

fun buildImageList(imageUrls: List<String>?): List<Media> {
    val listImages = ArrayList<Media>()
    imageUrls?.forEach { images ->
        listImages.add(Media(TextUtils2.getImageType(images) ?: "JPEG", images, "", "")
        )
    }
    return listImages
}

/**
 * A null outOfStock counts as in stock, and ItemLeft is attached only when a low-inventory message
 * exists. The "Select Size" title is kept even when the variant list is empty.
 */
fun buildSizeSelector(productVariants: List<ProductVariant>?): ProductSize {
    val listVariant = ArrayList<SizeDetail>()
    productVariants?.forEach { variants ->

        listVariant.add(
            SizeDetail(
                variants.size,
                variants.id,
                null,
                null,
                null,
                variants.outOfStock ?: false,
                variants.lowInventoryMessage?.let {
                    ItemLeft(
                        it,
                        null
                    )
                },
                variants.quantityInCart,
                variants.quantity

            )
        )
    }
    return ProductSize("Select Size", listVariant)
}

fun buildPdpPage(pdpShopModel: PdpShopModel): PdpModel {
    // A null average rating stays null instead of becoming text.
    val ratingFloat = pdpShopModel.avgRating?.toFloat()?.toString()
    // Positional arguments must match the PdpModel constructor order, and several slots are passed
    // null. Regular and trust-marker flags go through the same buildFlags mapping.
    return PdpModel(
        pdpShopModel.id,
        buildImageList(pdpShopModel.imageUrls),
        null,
        null,
        pdpShopModel.name,
        formatPrice(pdpShopModel.currencySymbol, pdpShopModel.originalPrice),
        formatPrice(pdpShopModel.currencySymbol, pdpShopModel.sellPrice),
        pdpShopModel.discount,
        pdpShopModel.disclaimer,
        ratingFloat,
        null,
        null,
        buildSizeSelector(pdpShopModel.productVariants),
        buildDescription(pdpShopModel.description),
        pdpShopModel.manufacturerDetail,
        buildFlags(pdpShopModel.flags),
        buildFlags(pdpShopModel.trustMarkerFlags),
        null,
        null,
        pdpShopModel.outOfStock
    )
}
