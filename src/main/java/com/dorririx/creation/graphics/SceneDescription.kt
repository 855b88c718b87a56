package com.dorririx.creation.graphics

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment
import org.json.JSONObject

/**
 * What a scene shows: the effect it is built from, the filter last blended in and the adjustment
 * (tune and geometry) laid over it. Kept across a screen's saved state (effect and filter as
 * their JSON).
 */
class SceneDescription @JvmOverloads constructor(val effect: EffectModel?, private var adjustment: SceneAdjustment? = null) : Parcelable {

    private var filter: FilterModel? = null

    fun setAdjustment(adjustment: SceneAdjustment?) {
        this.adjustment = adjustment
    }

    fun getAdjustment(): SceneAdjustment? = adjustment

    fun currentFilter(): FilterModel? = filter

    fun setCurrentFilter(filter: FilterModel?) {
        this.filter = filter
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(effect?.toJsonObject()?.toString())
        dest.writeString(filter?.toJson()?.toString())
        dest.writeParcelable(adjustment, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SceneDescription> = object : Parcelable.Creator<SceneDescription> {
            override fun createFromParcel(parcel: Parcel): SceneDescription {
                val effect = parcel.readString()?.let { EffectModel.fromJson(JSONObject(it)) }
                val filter = parcel.readString()?.let { FilterModel.fromJson(JSONObject(it)) }
                val adjustment = parcel.readParcelable<SceneAdjustment>(SceneAdjustment::class.java.classLoader)
                return SceneDescription(effect, adjustment).also { it.filter = filter }
            }

            override fun newArray(size: Int): Array<SceneDescription?> = arrayOfNulls(size)
        }
    }
}
