/*
 * Represents one creator entry in a follow list: display name, images, user id, follow count text,
 * profile link, badge, and an unfollow flag passed to the constructor. Besides Parcel support and
 * value equality, it acts as a typed list payload, returning itself as data and a type id looked
 * up for flwItem. Its follow status combines a local override in mFollowState with
 * FollowDataSource. The override, set through setFollowState, takes precedence, and NONE defers to
 * the data source by userId.
 */
package com.dorririx.core.models.follow

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.config.UserBadgeModel
import com.dorririx.common.gson.BaseModel
import com.dorririx.core.models.FakeFollowState
import com.dorririx.core.source.FollowDataSource
import com.dorririx.core.util.ItemTypes
import app.story2.JsonProvider
import app.story2.TypedPayload
import org.json.JSONObject

class CreatorsModel(
    @SerializedName("name") val name: String?,
    @SerializedName("imgUrlSquare") private val squareImageUrl: String?,
    @SerializedName("imgUrlCircle") val circularImageUrl: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("followCount") val followCount: String?,
    @SerializedName("profileUrl") val profileUrl: String?,
    @SerializedName("badgeInfo") val badgeInfo : UserBadgeModel?,
    private var isUnFollowed: Boolean
) : BaseModel(), TypedPayload, JsonProvider {

    /**
     * The override is not part of equals, hashCode, toString or the parcel, so a rebuilt instance
     * starts at NONE and two entries that differ only here compare equal.
     */
    private var mFollowState: FakeFollowState = FakeFollowState.NONE
    fun isFollowed(): Boolean {
        // FOLLOW and UNFOLLOW answer directly without consulting FollowDataSource; NONE and any
        // other state ask FollowDataSource.isFollowing with the nullable userId.
        when(resolveFollowState()) {
            FakeFollowState.NONE -> return FollowDataSource.isFollowing(userId)
            FakeFollowState.FOLLOW -> return true
            FakeFollowState.UNFOLLOW -> return false
            else -> return FollowDataSource.isFollowing(userId)
        }
    }

    // Falls back to NONE when the field was never initialised.
    private fun resolveFollowState(): FakeFollowState {
        return mFollowState ?: FakeFollowState.NONE
    }

    /**
     * After FOLLOW or UNFOLLOW is set, isFollowed returns that answer until the state is set
     * again, and NONE hands the decision back to FollowDataSource.
     */
    fun setFollowState(state: FakeFollowState) {
        mFollowState = state
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreatorsModel) return false

        if (name != other.name) return false
        if (squareImageUrl != other.squareImageUrl) return false
        if (circularImageUrl != other.circularImageUrl) return false
        if (userId != other.userId) return false
        if (followCount != other.followCount) return false
        if (profileUrl != other.profileUrl) return false
        if (badgeInfo != other.badgeInfo) return false
        if (isUnFollowed != other.isUnFollowed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (squareImageUrl?.hashCode() ?: 0)
        result = 31 * result + (circularImageUrl?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (followCount?.hashCode() ?: 0)
        result = 31 * result + (profileUrl?.hashCode() ?: 0)
        result = 31 * result + (badgeInfo?.hashCode() ?: 0)
        result = 31 * result + isUnFollowed.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreatorsModel(name=$name" +
                ", squareImageUrl=$squareImageUrl" +
                ", circularImageUrl=$circularImageUrl" +
                ", userId=$userId" +
                ", followCount=$followCount" +
                ", profileUrl=$profileUrl" +
                ", badgeInfo=$badgeInfo" +
                ", isUnFollowed=$isUnFollowed" +
                ")"
    }

    /**
     * Always throws IllegalStateException, so this model cannot be turned into JSON through
     * JsonProvider.
     */
    override fun toJson3(): JSONObject {
        throw IllegalStateException("Not supported")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getData(): Any {
        return this
    }

    /**
     * The type id is looked up on every call rather than stored.
     */
    override fun getType(): Int {
        return ItemTypes.getTypeId("flwItem")
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(squareImageUrl)
        out.writeString(circularImageUrl)
        out.writeString(userId)
        out.writeString(followCount)
        out.writeString(profileUrl)
        // writeParcelable records the badge's class along with its data, so readParcelable can
        // rebuild it using CreatorsModel's class loader; the boolean follows last as 1 or 0.
        out.writeParcelable(badgeInfo, flags)
        out.writeInt(if (isUnFollowed) 1 else 0)
    }

    class CreatorsCreator : Parcelable.Creator<CreatorsModel> {
        override fun createFromParcel(parcel: Parcel): CreatorsModel {
            // Fields are read in the same order writeToParcel wrote them, and any non-zero int
            // becomes isUnFollowed true.
            return CreatorsModel(
                name = parcel.readString(),
                squareImageUrl = parcel.readString(),
                circularImageUrl = parcel.readString(),
                userId = parcel.readString(),
                followCount = parcel.readString(),
                profileUrl = parcel.readString(),
                badgeInfo = parcel.readParcelable(CreatorsModel::class.java.classLoader),
                isUnFollowed = (parcel.readInt() != 0)
            )
        }

        override fun newArray(size: Int): Array<CreatorsModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<CreatorsModel> =
            CreatorsCreator()
    }
}
