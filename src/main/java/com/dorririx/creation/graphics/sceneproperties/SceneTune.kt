/*
 * Holds three mutable float adjustments, saturation, contrast and brightness, each defaulting to
 * 0.5. It supports copying, resetting, value comparison and Parcel transfer. Because every field
 * is a primitive, the plain copy from copyWith is already a full deep copy. Parceling writes the
 * three floats in declared order, and the Creator reads them back in the same order.
 */
package com.dorririx.creation.graphics.sceneproperties

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.extentions.DeepCopyable

class SceneTune(var saturation: Float = 0.5f, var contrast: Float = 0.5f, var brightness: Float = 0.5f)
    : Parcelable, DeepCopyable<SceneTune> {
    fun copyWith(saturation: Float = this.saturation, contrast: Float = this.contrast,
                 brightness: Float = this.brightness): SceneTune {
        return SceneTune(saturation, contrast, brightness)
    }

    override fun deepCopy(): SceneTune {
        return copyWith()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SceneTune) return false

        // Using compareTo instead of == treats NaN as equal to NaN and 0.0f as different from
        // -0.0f. This matches Float.hashCode, so equal objects hash alike.
        if (saturation.compareTo(other.saturation) != 0) return false
        if (contrast.compareTo(other.contrast) != 0) return false
        if (brightness.compareTo(other.brightness) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = saturation.hashCode()
        result = 31 * result + contrast.hashCode()
        result = 31 * result + brightness.hashCode()
        return result
    }

    /**
     * Restores the same 0.5 values as the constructor defaults, so the two must be kept in step.
     */
    fun reset() {
        saturation = 0.5f
        contrast = 0.5f
        brightness = 0.5f
    }

    override fun toString(): String {
        return "SceneTune(saturation=$saturation, contrast=$contrast, brightness=$brightness)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(saturation)
        parcel.writeFloat(contrast)
        parcel.writeFloat(brightness)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SceneTune> = Creator()
    }
    class Creator : Parcelable.Creator<SceneTune> {
        override fun newArray(size: Int): Array<SceneTune?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): SceneTune {
            // Kotlin evaluates arguments left to right, so the three reads fill saturation,
            // contrast and brightness in the order writeToParcel wrote them.
            return SceneTune(parcel.readFloat(), parcel.readFloat(), parcel.readFloat())
        }
    }
}
