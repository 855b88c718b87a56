/*
 * Holds one product's name, image and page links, original and discount prices, logo and id, all
 * optional and private, read from JSON by Gson through the SerializedName keys. It implements
 * Parcelable itself, writing the fields in constructor order with presence flags ahead of the two
 * Double prices. ProductCreator reads them back in that same order. ProductTiles relies on this by
 * writing each product inline and reading it back through CREATOR.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Product(
    @SerializedName("productCoverImageUrl") private val coverImg: String?,
    @SerializedName("productDescriptionUrl") private val webUrl: String?,
    @SerializedName("productDiscountPrice") private val discPrice: Double?,
    @SerializedName("productName")   private val name: String?,
    @SerializedName("productOriginalPrice") private val ogPrice: Double?,
    @SerializedName("logoUrl")  private val logo: String?,
    @SerializedName("productId") private val productId: String?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = ProductCreator()
    }

    /**
     * Because every property is private, only this class can compare them. Two products are equal
     * when all seven fields match, with null matching only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Product) return false

        if (coverImg != other.coverImg) return false
        if (webUrl != other.webUrl) return false
        if (discPrice != other.discPrice) return false
        if (name != other.name) return false
        if (ogPrice != other.ogPrice) return false
        if (logo != other.logo) return false
        if (productId != other.productId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = coverImg?.hashCode() ?: 0
        result = 31 * result + (webUrl?.hashCode() ?: 0)
        result = 31 * result + (discPrice?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (ogPrice?.hashCode() ?: 0)
        result = 31 * result + (logo?.hashCode() ?: 0)
        result = 31 * result + (productId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Product(coverImg=$coverImg, webUrl=$webUrl, discPrice=$discPrice, name=$name, ogPrice=$ogPrice, logo=$logo, productId=$productId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(coverImg)
        out.writeString(webUrl)
        // A null price writes just 0; a price such as 19.5 writes 1 and then the Double. The
        // creator reads the Double only after seeing a non-zero flag.
        if (discPrice == null) out.writeInt(0) else { out.writeInt(1); out.writeDouble(discPrice) }
        out.writeString(name)
        if (ogPrice == null) out.writeInt(0) else { out.writeInt(1); out.writeDouble(ogPrice) }
        out.writeString(logo)
        out.writeString(productId)
    }

    class ProductCreator : Parcelable.Creator<Product> {

        override fun newArray(size: Int): Array<Product?> {  return arrayOfNulls(size) }

        /**
         * Field order here must mirror writeToParcel exactly. ProductTiles reads several products
         * one after another from the same parcel, so any mismatch would spill over into the next
         * product.
         */
        override fun createFromParcel(parcel: Parcel): Product {
            return Product(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString()
            )
        }
    }
}
