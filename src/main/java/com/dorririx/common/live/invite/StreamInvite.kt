/*
 * One row of invites_table describing a stream invite: its id, RTC id, inviter details, state and
 * the time that state was entered, client role, stream and channel ids, and an optional shape id.
 * It is Parcelable so it can travel between Android components. Equality and hashing cover every
 * field, and the parcel read order mirrors the write order exactly.
 */
package com.dorririx.common.live.invite

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState

/**
 * Defaults give a new invite the Active state, its creation time as the state entry time, and the
 * broadcaster role. InviteUserMeta's properties become columns of this table with no prefix, so
 * their names must not clash with the columns here.
 */
@Entity(tableName = "invites_table")
data class StreamInvite(
    @PrimaryKey(autoGenerate = false)
    val id: String,
    @ColumnInfo(name = "rtc_id")
    val rtcId: Int,
    @Embedded
    val userMeta: InviteUserMeta,
    @ColumnInfo(name = "state")
    val state: String = InviteState.Active.toString(),
    @ColumnInfo(name = "state_enter_ts")
    val stateEnterTs: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "role")
    val role: Int = ClientRole.BROADCASTER.role,
    @ColumnInfo(name = "stream_id")
    val streamId: String,
    @ColumnInfo(name = "channel_id")
    val channelId: String,
    @ColumnInfo(name = "shape_id") val shapeID : String? = null
):Parcelable {
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamInvite) return false

        // stateEnterTs is compared too, so two otherwise identical invites created at different
        // times are unequal.
        if(id!=(other.id)) return false
        if(rtcId!=(other.rtcId)) return false
        if(userMeta!=(other.userMeta)) return false
        if(state!=(other.state)) return false
        if(stateEnterTs!=(other.stateEnterTs)) return false
        if(role!=(other.role)) return false
        if(streamId!=(other.streamId)) return false
        if(channelId!=(other.channelId)) return false
        if(shapeID!=(other.shapeID)) return false
        return true
    }

    /**
     * Combines the same fields that equals compares, using the usual multiply-by-31 scheme, so
     * equal objects get equal hashes. rtcId and role go in as raw ints and a null shapeID counts
     * as 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + rtcId
        result = 31 * result + userMeta.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + stateEnterTs.hashCode()
        result = 31 * result + role
        result = 31 * result + streamId.hashCode()
        result = 31 * result + channelId.hashCode()
        result = 31 * result + (shapeID?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StreamInvite(id=$id, rtcId=$rtcId, userMeta=$userMeta, state=$state, stateEnterTs=$stateEnterTs, role=$role, streamId=$streamId, channelId=$channelId, shapeID=$shapeID)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(rtcId)
        // The nested meta writes its own fields inline at this point, and createFromParcel reads
        // them back at the same point through InviteUserMeta.CREATOR.
        userMeta.writeToParcel(out,flags)
        out.writeString(state)
        out.writeLong(stateEnterTs)
        out.writeInt(role)
        out.writeString(streamId)
        out.writeString(channelId)
        out.writeString(shapeID)
    }

    companion object{
        @JvmField
        val CREATOR = object  :Parcelable.Creator<StreamInvite>{
            override fun createFromParcel(parcel: Parcel) : StreamInvite {
                // Arguments follow the write order. state, streamId and channelId are asserted
                // non-null, while shapeID may be null.
                return  StreamInvite(
                    parcel.readString()!!,
                    parcel.readInt(),
                    InviteUserMeta.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString())

            }

            override fun newArray(size: Int): Array<StreamInvite?> {
                return arrayOfNulls(size)
            }

        }
    }
}
