/*
 * Wraps one feed page from the server and exposes its data as a PagingStrategy and the gsc string
 * through FeedPageResponse, with Parcelable round trips.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import feedpage.FeedPageResponse
import paging.PagingStrategy
import com.google.gson.annotations.SerializedName

data class FeedPageServerResponse(
        @SerializedName("data") val feedServerData: FeedServerData,
        @SerializedName("gsc") private val gsc:String?
) : BaseModel() , FeedPageResponse {

    /**
     * Returns the wrapped FeedServerData itself, which implements PagingStrategy.
     */
    override fun getServerData(): PagingStrategy {
        return feedServerData
    }

    override fun getGsc(): String? {
        return gsc
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // FeedServerData is written inline with no class header, so createFromParcel rebuilds it
        // through FeedServerData.CREATOR directly and then reads gsc.
        feedServerData.writeToParcel(parcel, flags)
        parcel.writeString(gsc)
    }

    companion object CREATOR : Parcelable.Creator<FeedPageServerResponse> {
        override fun createFromParcel(parcel: Parcel): FeedPageServerResponse {
            return FeedPageServerResponse(FeedServerData.CREATOR.createFromParcel(parcel), parcel.readString())
        }

        override fun newArray(size: Int): Array<FeedPageServerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
