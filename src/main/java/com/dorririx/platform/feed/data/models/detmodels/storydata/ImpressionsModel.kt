/*
 * Wraps an optional list of SplashModel entries from the JSON key "impressionArr" and parcels it
 * with a presence flag. writeToParcel emits a flag, then a count, then each entry's own fields.
 * createFromParcel reads the same sequence and rebuilds each entry through SplashModel.CREATOR, so
 * this layout depends on SplashModel's field order.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class ImpressionsModel(@SerializedName("impressionArr") val impressionArray: ArrayList<SplashModel>?) : BaseModel(){
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out : Parcel, flags : Int) {

        // A flag of 0 marks a null list. An empty list still writes 1 and then a size of 0, so
        // null and empty come back as different values.
        if(impressionArray == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(impressionArray.size)
            for(i in impressionArray) {
                i.writeToParcel(out, flags)
            }
        }


    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImpressionsModel> = ParcelCreator()
    }
    class ParcelCreator : Parcelable.Creator<ImpressionsModel> {
        override fun createFromParcel(parcel : Parcel) : ImpressionsModel {
            val list = if(parcel.readInt() == 0) null else{
                // Example: the parcel holds flag 1 and size 2, so two SplashModels are read back
                // to back.
                val size = parcel.readInt()
                val splashModels = ArrayList<SplashModel>(size)
                for(i in 0 until size) {
                    splashModels.add(SplashModel.CREATOR.createFromParcel(parcel))
                }
                splashModels
            }
            return ImpressionsModel(list)
        }
        override fun newArray(size: Int) : Array<ImpressionsModel?> {
            return arrayOfNulls(size)
        }
    }
}
