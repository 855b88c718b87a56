/*
 * ProductViewData holds a product's display fields and writes them into an Android Parcel, and the
 * nested creator rebuilds an equal object by reading back in the same order. Strings go in
 * directly, and nested media and call-to-action values go through writeParcelable/readParcelable
 * with this class's class loader. Nullable Booleans and the media list are written as a presence
 * int (0 absent, 1 present) followed by their value, so writer and reader must change together,
 * field for field.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

/**
 * isWishListed is the only var, so it can change after construction, and data-class equals and
 * hashCode follow the changed value.
 */
data class ProductViewData constructor(val id: String,
                                       val parentProductId:String,
                                       val name: String?,
                                       val originalPrice: String?,
                                       val discountedPrice: String?,
                                       val discount: String?,
                                       val displayMedia: MediaViewData?,
                                       val rating: String?,
                                       val descUrl:String?,
                                       val cta: CtaViewData?,
                                       val logo:String?,
                                       val outOfStock: Boolean?,
                                       val mediaViews: List<MediaViewData>?,
                                       var isWishListed: Boolean?): ViewData, Parcelable
{

    // A parcel carries no field names, so this write order is the whole format, and
    // createFromParcel must read the same types in the same sequence or every later field is
    // misread.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(parentProductId)
        parcel.writeString(name)
        parcel.writeString(originalPrice)
        parcel.writeString(discountedPrice)
        parcel.writeString(discount)
        parcel.writeParcelable(displayMedia,flags)
        parcel.writeString(rating)
        parcel.writeString(descUrl)
        parcel.writeParcelable(cta,flags)
        parcel.writeString(logo)
        // outOfStock null writes just 0, true writes 1 then 1, and false writes 1 then 0.
        if(outOfStock == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(outOfStock.let {
                return@let if(it){
                    1
                }else{
                    0
                }
            })
        }

        // A list of two media items writes 1, then 2, then each item in turn; an empty list writes
        // 1 and 0.
        if(mediaViews == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(mediaViews.size)
            mediaViews.forEach {
                parcel.writeParcelable(it,flags)
            }
        }
        if(isWishListed == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(isWishListed.let {
                // isWishListed is a mutable property, so the null check above cannot smart-cast
                // it, which is why the value is asserted non-null inside let.
                return@let if(it!!){
                    1
                }else{
                    0
                }
            })
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ProductViewDataCreator : android.os.Parcelable.Creator<ProductViewData> {
        override fun createFromParcel(parcel: Parcel): ProductViewData {
            // id and parentProductId are asserted non-null, so a parcel that holds null in either
            // slot throws here.
            return ProductViewData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ProductViewData::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ProductViewData::class.java.classLoader),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else run{
                    val count = parcel.readInt()
                    val list = arrayListOf<MediaViewData>()
                    for (i in 0 until count) {
                        // Each list element is asserted non-null, so a null element in the parcel
                        // makes the read fail.
                        list.add(parcel.readParcelable(ProductViewData::class.java.classLoader)!!)
                    }
                    return@run list
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0

            )
        }

        override fun newArray(size: Int): Array<ProductViewData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: android.os.Parcelable.Creator<ProductViewData> = ProductViewDataCreator()
    }

}
