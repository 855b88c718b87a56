/*
 * Wraps one feed page's FeedServerData plus a gsc string, exposing the data as the FeedDataParser
 * that ServerResponse asks for, and parcels both in sequence.
 */
package com.dorririx.platform.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.network.response.ServerResponse
import com.dorririx.platform.base.data.models.BaseModel
import com.dorririx.platform.feed.domain.data.parser.FeedDataParser

data class FeedPageFeedPageResponse(
      @SerializedName("data") val feedServerData: FeedServerData,
      @SerializedName("gsc") private val gsc: String?
) : BaseModel(), ServerResponse {
    override fun getFeedData(): FeedDataParser {
        return feedServerData
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested data is written inline with no type marker, so the reader must call
        // FeedServerData.CREATOR directly and only then read gsc.
        feedServerData.writeToParcel(parcel, 0)
        parcel.writeString(gsc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedPageFeedPageResponse> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<FeedPageFeedPageResponse> {
        override fun createFromParcel(parcel: Parcel): FeedPageFeedPageResponse {
            // The whole FeedServerData record is consumed first, which leaves the parcel
            // positioned at gsc.
            return FeedPageFeedPageResponse(
                    FeedServerData.CREATOR.createFromParcel(parcel),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FeedPageFeedPageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
