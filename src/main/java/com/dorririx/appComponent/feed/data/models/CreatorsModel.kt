/*
 * Holds one creator entry from the feed, filled by Gson through the SerializedName keys and shown
 * as a list item whose view type comes from the "flwItem" key. Its follow status combines a local
 * override with FollowDataSource: setFollowState pins FOLLOW or UNFOLLOW, and otherwise
 * isFollowing falls back to FollowDataSource.isFollowing(userId). writeToParcel and CREATOR keep
 * the same field order so the model can be passed as a Parcelable.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.config.UserBadgeModel
import com.dorririx.common.gson.BaseModel
import com.dorririx.core.util.ViewTypeUtils
import com.dorririx.platform.feed.data.models.FakeFollowState
import com.dorririx.platform.feed.data.source.FollowDataSource
import listitem.LinkClickListener
import listitem.ListItem
import org.json.JSONObject
import com.google.gson.annotations.SerializedName

data class CreatorsModel(
        @SerializedName("name") val name: String?,
        @SerializedName("imgUrlSquare") val squareImageUrl: String?,
        @SerializedName("imgUrlCircle") val circularImageUrl: String?,
        @SerializedName("userId") val userId: String?,
        @SerializedName("followCount") val followCount: String?,
        @SerializedName("profileUrl") val profileUrl: String?,
        @SerializedName("badgeInfo") val badgeInfo: UserBadgeModel?,
        var isUnFollowed:Boolean
) : BaseModel(), LinkClickListener, ListItem {
    // Local override of the follow state; NONE defers to FollowDataSource
    private var followState: FakeFollowState? = FakeFollowState.NONE

    /**
     * Treats a null followState as NONE, so the when in isFollowing always matches a concrete
     * state.
     */
    private fun resolveFollowState(): FakeFollowState {
        return followState ?: FakeFollowState.NONE
    }

    /**
     * Writes the eight constructor fields in order, and createFromParcel must read them back in
     * exactly this order. followState is not written, so a restored copy starts at NONE and asks
     * FollowDataSource again.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(squareImageUrl)
        parcel.writeString(circularImageUrl)
        parcel.writeString(userId)
        parcel.writeString(followCount)
        parcel.writeString(profileUrl)
        parcel.writeParcelable(badgeInfo, flags)
        // The Boolean is stored as an int, 1 for true and 0 for false, and reading treats any
        // non-zero value as true.
        parcel.writeInt(if (isUnFollowed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getData(): Any {
        return this
    }

    override fun getType(): Int {
        return ViewTypeUtils.getViewType("flwItem")
    }

    /**
     * followState is declared in the class body, not the constructor, so it is left out of equals,
     * hashCode and copy.
     */
    fun setFollowState(state: FakeFollowState) {
        this.followState = state
    }

    val isFollowing: Boolean
        get() = when (resolveFollowState()) {
            FakeFollowState.UNFOLLOW -> false
            FakeFollowState.FOLLOW -> true
            else -> FollowDataSource.isFollowing(userId)
        }

    override fun toJson(): JSONObject {
        throw IllegalStateException("Not supported")
    }

    companion object CREATOR : Parcelable.Creator<CreatorsModel> {
        override fun createFromParcel(parcel: Parcel): CreatorsModel {
            return CreatorsModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(CreatorsModel::class.java.classLoader),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CreatorsModel?> {
            return arrayOfNulls(size)
        }
    }

}
