/*
 * Pairs an optional switch time with an optional list of Product entries and writes both to a
 * parcel, nesting each product's own parcel layout inside it. The creator reads back the flag, the
 * count and then exactly that many products. The two sides stay aligned only while Product's
 * format stays stable.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ProductTiles(
    @SerializedName("switchTime") private val switchTime: Long?,
    @SerializedName("products") private val products: List<Product>?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductTiles> = ProductTilesCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductTiles) return false

        if (switchTime != other.switchTime) return false
        if (products != other.products) return false

        return true
    }

    override fun hashCode(): Int {
        var result = switchTime?.hashCode() ?: 0
        result = 31 * result + (products?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductTiles(switchTime=$switchTime, products=$products)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (switchTime == null) out.writeInt(0) else { out.writeInt(1); out.writeLong(switchTime) }
        // The list is written as a flag, its size and then each product's fields, with no class
        // name between them. An empty list writes 1, 0 and so comes back empty, not null.
        if (products == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(products.size); products.forEach { product -> product.writeToParcel(out, flags) } }
    }

    class ProductTilesCreator : Parcelable.Creator<ProductTiles> {
        override fun createFromParcel(parcel: Parcel): ProductTiles {

            val switchTime: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
            var products: ArrayList<Product>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                products = ArrayList(size)
                // With size 0 the range 0..-1 is empty, so no product is read.
                for (i in 0..size-1) {
                    products.add(Product.CREATOR.createFromParcel(parcel))
                }
            }
            return ProductTiles(switchTime, products)
        }

        override fun newArray(size: Int): Array<ProductTiles?> {  return arrayOfNulls(size) }
    }
}
