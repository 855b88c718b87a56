/*
 * Holds the values for a feed, namely a request, an active eid, a feed source, a back-button flag
 * and a channel id, and moves them through Android Parcels. The Builder builds the request from
 * its base id. A non-empty cached JSON array gets a fresh request id and is stored through
 * FeedLocalDataSource before the FeedArgument is made. writeToParcel and ArgumentCreator must keep
 * the same field order and presence flags. equals and hashCode compare all five fields.
 */
package com.dorririx.platform.feed.domain.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.base.data.models.BaseModel
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.feed.data.source.FeedLocalDataSource
import java.util.UUID
import org.json.JSONArray

class FeedArgument : BaseModel {

    val request: Request?
    val showBack: Boolean?
    var activeEid: String?
    val feedSource: FeedSource?
    val channelId: String?

    fun getChannelIdOrRandom() = channelId ?: UUID.randomUUID().toString()

    constructor(request: Request?, activeEid: String?,
                feedSource: FeedSource?, showBack: Boolean?, channelId: String?) {
        this.channelId = channelId
        this.showBack = showBack
        this.activeEid = activeEid
        this.feedSource = feedSource
        this.request = request
    }

    /**
     * Copies the Builder's fields, so it needs build() to have set request first.
     */
    private constructor(builder: Builder) : this(builder.request, builder.activeEid, builder.source,
            builder.showBack, builder.channelId)

    class Builder(private val baseId: String?) {
        var activeEid: String? = null
        var source: FeedSource? = null
        var cachedJson: JSONArray? = null
        // Defaults to false, so a built argument never has a null showBack; null can only come
        // from the public constructor or a parcel.
        var showBack: Boolean = false
        var channelId: String? = null
        var request: Request? = null
            private set

        fun build(): FeedArgument {
            // A non-empty cached response gets its own request id and is stored locally
            if (cachedJson != null && cachedJson!!.length() > 0) {
                val reqId = UUID.randomUUID().toString()
                request = Request(reqId, baseId)
                // The cache entry is keyed by the same id as the request, which ties the stored
                // response to this argument's request.
                FeedLocalDataSource.cacheResponse(reqId, cachedJson)
            } else {
                request = Request(baseId)
            }
            return FeedArgument(this)
        }
    }

    /**
     * Layout: request flag and body, activeEid, source flag and body, showBack flag and value,
     * channelId. For example, showBack=false writes 1 then 0, while a null showBack writes a
     * single 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        if (request != null) {
            writeInt(1)
            request.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        writeString(activeEid)
        if (feedSource != null) {
            writeInt(1)
            feedSource.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        if (showBack != null) {
            writeInt(1)
            writeInt(if (showBack) 1 else 0)
        } else {
            writeInt(0)
        }
        writeString(channelId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedArgument) return false

        if (request != other.request) return false
        if (activeEid != other.activeEid) return false
        if (feedSource != other.feedSource) return false
        if (showBack != other.showBack) return false
        if (channelId != other.channelId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = request?.hashCode() ?: 0
        result = 31 * result + (activeEid?.hashCode() ?: 0)
        result = 31 * result + (feedSource?.hashCode() ?: 0)
        result = 31 * result + (showBack?.hashCode() ?: 0)
        result = 31 * result + (channelId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FeedArgument(request=$request, activeEid=$activeEid, feedSource=$feedSource, showBack=$showBack, channelId=$channelId)"
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedArgument> = ArgumentCreator()
    }

    class ArgumentCreator : Parcelable.Creator<FeedArgument> {
        /**
         * Reads in exactly the write order; a 0 flag means no body follows, so reading a body
         * there would shift every later field.
         */
        override fun createFromParcel(parcel: Parcel) = FeedArgument(
                if (parcel.readInt() != 0) Request.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) FeedSource.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<FeedArgument>(size)
    }
}
