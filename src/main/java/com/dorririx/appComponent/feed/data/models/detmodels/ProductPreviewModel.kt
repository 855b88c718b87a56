/*
 * Moves a preview model, made of an optional article and three optional millisecond timings, into
 * and out of an Android Parcel. writeToParcel writes each field in declaration order as an int
 * flag (0 for null, 1 for present), followed by the value only when present.
 * ProductPreviewModelCreator reads the same flags in the same order, so any change to the fields
 * must be made on both sides together.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import com.dorririx.common.gson.BaseModel

data class ProductPreviewModel(
    val articleModel: ArticleModel?,
    val initialDelayInMillis: Long?,
    val btnDurationInMillis: Long?,
    val cardDurationInMillis: Long?
) : BaseModel() {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<ProductPreviewModel> = ProductPreviewModelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, initialDelayInMillis = 500 writes int 1 and then long 500, while a null value
     * writes only int 0.
     */
    override fun writeToParcel(dout: android.os.Parcel, flags: Int) {
        if (articleModel == null) {
            dout.writeInt(0)
        } else {
            dout.writeInt(1)
            // The article's own data is written inline right after its flag, so
            // ArticleModel.CREATOR must consume exactly what ArticleModel.writeToParcel wrote, or
            // every later field reads shifted data.
            articleModel.writeToParcel(dout, flags)
        }
        if (initialDelayInMillis == null) {
            dout.writeInt(0)
        } else {
            dout.writeInt(1)
            dout.writeLong(initialDelayInMillis)
        }
        if (btnDurationInMillis == null) {
            dout.writeInt(0)
        } else {
            dout.writeInt(1)
            dout.writeLong(btnDurationInMillis)
        }
        if (cardDurationInMillis == null) {
            dout.writeInt(0)
        } else {
            dout.writeInt(1)
            dout.writeLong(cardDurationInMillis)
        }
    }

    class ProductPreviewModelCreator : android.os.Parcelable.Creator<ProductPreviewModel> {
        override fun createFromParcel(din: android.os.Parcel): ProductPreviewModel {
            // Kotlin evaluates arguments left to right, so each readInt flag is consumed just
            // before its value, in the same sequence the writer used.
            return ProductPreviewModel(
                if (din.readInt() == 0) null else {
                    ArticleModel.CREATOR.createFromParcel(din)
                },
                if (din.readInt() == 0) null else {
                    din.readLong()
                },
                if (din.readInt() == 0) null else {
                    din.readLong()
                },
                if (din.readInt() == 0) null else {
                    din.readLong()
                }
            )
        }


        override fun newArray(size: Int): Array<ProductPreviewModel?> {
            return arrayOfNulls(size)
        }
    }
}
