/*
 * Wraps the nullable list of creators from the JSON key creators. Equality and hash delegate to
 * the list, which compares its elements in order. writeToParcel and CreatorsMetaCreator share one
 * layout: a list presence flag, the element count, then for each element its own presence flag
 * followed by that element's fields.
 */
package com.dorririx.core.models.follow

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel
import java.util.ArrayList

class CreatorsMetaModel(
    @SerializedName("creators") private val creatorsModel: ArrayList<CreatorsModel?>?
) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreatorsMetaModel) return false

        if (creatorsModel != other.creatorsModel) return false

        return true
    }

    override fun hashCode(): Int {
        return creatorsModel?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CreatorsMetaModel(creatorsModel=$creatorsModel" +
                ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Null and empty lists stay distinct: null writes just 0, while an empty list writes 1 and
        // a count of 0 and reads back as an empty list; a list [A, null] writes 1, 2, 1, A's
        // fields, 0.
        if (creatorsModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(creatorsModel.size)
            creatorsModel.forEach {
                if (it == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    it.writeToParcel(out, flags)
                }
            }
        }
    }

    class CreatorsMetaCreator : Parcelable.Creator<CreatorsMetaModel> {
        override fun createFromParcel(parcel: Parcel): CreatorsMetaModel {
            val creators = if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                // The count read from the parcel presizes the list, and null elements are added as
                // null so positions match the written list.
                val list = ArrayList<CreatorsModel?>(count)
                for (index in 0 until count) {
                    val item = if (parcel.readInt() == 0) null else CreatorsModel.CREATOR.createFromParcel(parcel)
                    list.add(item)
                }
                list
            }

            return CreatorsMetaModel(creatorsModel = creators)
        }

        override fun newArray(size: Int): Array<CreatorsMetaModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<CreatorsMetaModel> =
            CreatorsMetaCreator()
    }
}
