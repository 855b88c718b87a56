/*
 * Carries the arguments for opening a feed screen: a Request, the active eid, the source, the
 * back-button flag and a channel id. Builder assembles it and chooses between a plain url request
 * and one keyed by a generated id, whose inline story blocks go to FeedLocalDataSource. Parcelling
 * writes nullable nested values behind a presence flag.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.appComponent.feed.data.source.FeedLocalDataSource
import com.dorririx.common.gson.BaseModel
import com.dorririx.platform.base.data.models.Request
import org.json.JSONArray
import java.util.UUID

data class FeedArgument(
        val request: Request?,
        var activeEid: String?,
        val feedSource: FeedSource?,
        val showBack: Boolean?,
        val channelId:String?
) : BaseModel() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(request, flags)
        parcel.writeString(activeEid)
        // Nullable values without their own null encoding get a leading int flag. For example,
        // showBack = false writes 1 then 0, while null writes only 0, and createFromParcel reads
        // the flag before deciding whether to read the value.
        if(feedSource != null) {
            parcel.writeInt(1)
            feedSource.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if(showBack != null) {
            parcel.writeInt(1)
            parcel.writeInt(if(showBack) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(channelId)

    }

    /**
     * The generated id is not stored, so with a null channelId each call returns a different UUID.
     */
    fun getOrCreateChannelId():String {
        return channelId ?: UUID.randomUUID().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedArgument> {
        override fun createFromParcel(parcel: Parcel): FeedArgument {
            // Kotlin evaluates these arguments left to right, which keeps the reads in the same
            // order as writeToParcel.
            return FeedArgument(
                    parcel.readParcelable<Request>(FeedArgument::class.java.classLoader),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else FeedSource.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<FeedArgument?> {
            return arrayOfNulls(size)
        }
    }

    class Builder(private val url: String?) {

        var request: Request? = null
            private set
        private var dataArray: JSONArray? = null
        var activeEid: String? = null
        var feedSource: FeedSource? = null
        /**
         * Defaults to false, so arguments made through the Builder never carry a null showBack.
         */
        var showBack: Boolean = false
        var channelId: String? = null


        fun build(): FeedArgument {
            if (dataArray != null && dataArray!!.length() > 0) {
                // Inline stories are cached locally under a generated id used as the request uri
                val id = UUID.randomUUID().toString()
                this.request = Request(id, url)
                FeedLocalDataSource.cacheStoryBlocks(id, dataArray)
            } else {
                this.request = Request(url)
            }
            return FeedArgument(request, activeEid, feedSource, showBack, channelId)
        }

        fun setDataArray(dataArray: JSONArray?) {
            this.dataArray = dataArray
        }
    }

}
