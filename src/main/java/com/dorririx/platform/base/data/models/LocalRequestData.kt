/*
 * Holds an optional widget id, local index and section id, compares and hashes them field by
 * field, and writes them into an Android Parcel. writeToParcel and
 * LocalRequestDataCreator.createFromParcel must handle the fields in the same order (widgetId,
 * localIndex, sectionId), because the parcel stores no field names.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

class LocalRequestData(

    val widgetId: String? = null,
    val localIndex: Int? = null,
    val sectionId: String? = null
) : BaseModel(){

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalRequestData> = LocalRequestDataCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalRequestData) return false

        if (widgetId != other.widgetId) return false
        if (localIndex != other.localIndex) return false
        if (sectionId != other.sectionId) return false

        return true
    }

    /**
     * Folds each field in with the usual 31 multiplier, and a null field counts as 0. For widgetId
     * null, localIndex 5 and sectionId null this gives (0*31+5)*31+0 = 155.
     */
    override fun hashCode(): Int {
        var result = widgetId?.hashCode() ?: 0
        result = 31 * result + (localIndex?.hashCode() ?: 0)
        result = 31 * result + (sectionId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocalRequestData(widgetId=$widgetId, localIndex=$localIndex, sectionId=$sectionId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(widgetId)
        // An Int cannot be written as null, so a leading 0 marks null and a leading 1 is followed
        // by the value: null writes 0, and 7 writes 1 then 7.
        if (localIndex == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(localIndex) }
        out.writeString(sectionId)
    }

    class LocalRequestDataCreator : Parcelable.Creator<LocalRequestData> {
        override fun createFromParcel(parcel: Parcel): LocalRequestData {
            return LocalRequestData(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<LocalRequestData?>  = arrayOfNulls(size)

    }
}
