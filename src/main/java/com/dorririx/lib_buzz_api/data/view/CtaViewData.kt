/*
 * Models call-to-action view data as a sealed family of three variants sharing a text and url
 * pair. Each variant parcels only its own constructor fields and has its own CREATOR, so a reader
 * must already know which variant was written; the sealed base holds no parcel logic of its own.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel

import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

/**
 * text and url are open so variants can override them; ProductTileCtaViewData and
 * ShopCartCtaViewData pass null for text and do not override it, so text reads null on both.
 */
sealed class CtaViewData(open val text: String?, open val url: String?): ViewData, Parcelable {
    data class GenericCtaViewData(
        override val text: String?,
        override val url: String?): CtaViewData(text, url) {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes text before url; createFromParcel below reads them back in that order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(text)
            dest.writeString(url)
        }

        companion object {

            @JvmField
            val CREATOR: android.os.Parcelable.Creator<GenericCtaViewData> = object : android.os.Parcelable.Creator<GenericCtaViewData> {
                override fun createFromParcel(parcel: Parcel): GenericCtaViewData {
                    return GenericCtaViewData(
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<GenericCtaViewData?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Adds a sessionId alongside the url and always has null text; it is parceled as url then
     * sessionId.
     */
    data class ProductTileCtaViewData(
        override val url: String?,
        val sessionId: String?): CtaViewData(null, url) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
            dest.writeString(sessionId)
        }

        companion object {

            @JvmField
            val CREATOR: android.os.Parcelable.Creator<ProductTileCtaViewData> = object : android.os.Parcelable.Creator<ProductTileCtaViewData> {
                override fun createFromParcel(parcel: Parcel): ProductTileCtaViewData {
                    return ProductTileCtaViewData(
                        parcel.readString(),
                        parcel.readString())
                }

                override fun newArray(size: Int): Array<ProductTileCtaViewData?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Has exactly the same parcel layout as ProductTileCtaViewData, two strings for url then
     * sessionId, so a parcel written by one would be read by the other's CREATOR without error;
     * only the resulting class differs.
     */
    data class ShopCartCtaViewData(
            override val url: String? ,
            val sessionId: String?): CtaViewData(null, url) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
            dest.writeString(sessionId)
        }

        companion object {

            @JvmField
            val CREATOR: android.os.Parcelable.Creator<ShopCartCtaViewData> = object : android.os.Parcelable.Creator<ShopCartCtaViewData> {
                override fun createFromParcel(parcel: Parcel): ShopCartCtaViewData {
                    return ShopCartCtaViewData(
                        parcel.readString(),
                        parcel.readString())
                }

                override fun newArray(size: Int): Array<ShopCartCtaViewData?> = arrayOfNulls(size)
            }
        }
    }

}
