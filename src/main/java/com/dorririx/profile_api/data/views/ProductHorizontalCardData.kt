/*
 * Describes a horizontal profile card that wraps a product, with two ids, a title and a click
 * target. It parcels the four strings first and the nested ProductViewData last. CREATOR reads
 * them back in that same order.
 */
package com.dorririx.profile_api.data.views

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.lib_buzz_api.data.view.ProductViewData

data class ProductHorizontalCardData(
    val id: String?,
    val iid: String?,
    val title: String?,
    val clickUrl: String?,
    val product: ProductViewData?
): ProfileHorizontalCardData() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductHorizontalCardData> {
            override fun createFromParcel(parcel: Parcel) = ProductHorizontalCardData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ProductHorizontalCardData::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<ProductHorizontalCardData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(iid)
        dest.writeString(title)
        dest.writeString(clickUrl)
        dest.writeParcelable(product, flags)
    }
}
