/*
 * Pairs a SceneTune and a SceneGeometry into one value that can be deep-copied, reset, compared
 * and sent through an Android Parcel. Equality, hashing, reset and parceling all delegate to the
 * two parts, always tune first and then geometry. The Creator reads them back in that same order,
 * so writing and reading must stay aligned.
 */
package com.dorririx.creation.graphics.sceneproperties

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.extentions.DeepCopyable

class SceneAdjustment(val sceneTune: SceneTune = SceneTune(), val sceneGeometry: SceneGeometry = SceneGeometry())
    : DeepCopyable<SceneAdjustment>, Parcelable {

    fun copyWith(sceneTune: SceneTune, sceneGeometry: SceneGeometry): SceneAdjustment {
        return SceneAdjustment(sceneTune, sceneGeometry)
    }

    /**
     * The tune gets a field-by-field copy and the geometry gets fresh arrays and a fresh rect, so
     * edits to the copy do not reach this instance.
     */
    override fun deepCopy(): SceneAdjustment {
        return copyWith(sceneTune.copyWith(), sceneGeometry.deepCopy())
    }

    override fun describeContents(): Int {
        return 0
    }

    fun reset() {
        sceneTune.reset()
        sceneGeometry.reset()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SceneAdjustment) return false

        if (sceneTune != other.sceneTune) return false
        if (sceneGeometry != other.sceneGeometry) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sceneTune.hashCode()
        result = 31 * result + sceneGeometry.hashCode()
        return result
    }

    override fun toString(): String {
        return "SceneAdjustment(sceneTune=$sceneTune, sceneGeometry=$sceneGeometry)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        sceneTune.writeToParcel(parcel, flags)
        sceneGeometry.writeToParcel(parcel, flags)
    }
    class Creator : Parcelable.Creator<SceneAdjustment> {
        override fun newArray(size: Int): Array<SceneAdjustment?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads the tune and then the geometry, mirroring writeToParcel. No header separates them,
         * so swapping the order would misread the float and double fields.
         */
        override fun createFromParcel(parcel: Parcel): SceneAdjustment {
            return SceneAdjustment(SceneTune.CREATOR.createFromParcel(parcel), SceneGeometry.CREATOR.createFromParcel(parcel))
        }
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SceneAdjustment> = Creator()
    }
}
