/*
 * Holds the spatial state of a scene: three-element zoom, translate and translate-by arrays, a Z
 * rotation and a RectF. Instances are mutable and parcelable. deepCopy, equals, hashCode and
 * toString treat the arrays by content. Defaults live in the companion object, and the Creator
 * rebuilds an instance by reading fields in the exact order writeToParcel writes them.
 */
package com.dorririx.creation.graphics.sceneproperties

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.extentions.DeepCopyable
import java.util.Arrays

class SceneGeometry(var zoom: DoubleArray = DEFAULT_ZOOM, var translateInfo: DoubleArray = DEFAULT_TRANSLATE_INFO,
                    var translateByInfo: DoubleArray = DEFAULT_TRANSLATE_BY_INFO, var rotateInZ: Double = 0.0,
                    var rectFInfo: RectF = DEFAULT_RECT_F) : Parcelable, DeepCopyable<SceneGeometry> {

    companion object {
        /**
         * Default-constructed instances, instances after reset, and callers of the getters all
         * hold these same array and rect objects, not copies. Only deepCopy yields separate ones.
         */
        private val DEFAULT_ZOOM: DoubleArray = doubleArrayOf(1.0,1.0,1.0)
        private val DEFAULT_TRANSLATE_INFO: DoubleArray = doubleArrayOf(0.0,0.0,0.0)
        private val DEFAULT_TRANSLATE_BY_INFO: DoubleArray = doubleArrayOf(0.0,0.0,0.0)
        private val DEFAULT_RECT_F = RectF(0f, 0f, 1f, 1f)
        fun getDefaultRect() = DEFAULT_RECT_F
        fun getDefaultTranslateByInfo() = DEFAULT_TRANSLATE_BY_INFO

        @JvmField val CREATOR: Parcelable.Creator<SceneGeometry> = Creator()

    }
    // rectFInfo with top and bottom mirrored vertically
    val flippedRectF: RectF
        get() = RectF(rectFInfo.left,1f - rectFInfo.top, rectFInfo.right, 1f - rectFInfo.bottom)

    fun copyWith(sceneZoom: DoubleArray = zoom, sceneTranslateInfo: DoubleArray = translateInfo, sceneTranslateByInfo: DoubleArray = translateByInfo, sceneRotateInZ: Double = rotateInZ, sceneRectFInfo: RectF = rectFInfo): SceneGeometry {
        return SceneGeometry(sceneZoom, sceneTranslateInfo, sceneTranslateByInfo, sceneRotateInZ, sceneRectFInfo)
    }

    /**
     * copyOf(3) forces each copied array to length 3. A two-element [2.0, 3.0] becomes [2.0, 3.0,
     * 0.0], and a four-element array loses its last entry.
     */
    override fun deepCopy(): SceneGeometry {
        return copyWith(zoom.copyOf(3), translateInfo.copyOf(3), translateByInfo.copyOf(3), rotateInZ, RectF(rectFInfo))
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SceneGeometry

        // Arrays are compared by content, so two instances with distinct but equal arrays match.
        // hashCode uses Arrays.hashCode to stay consistent with this.
        if (!Arrays.equals(zoom, other.zoom)) return false
        if (!Arrays.equals(translateInfo, other.translateInfo)) return false
        if (!Arrays.equals(translateByInfo, other.translateByInfo)) return false
        if (rotateInZ != other.rotateInZ) return false
        if (rectFInfo != other.rectFInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(zoom)
        result = 31 * result + Arrays.hashCode(translateInfo)
        result = 31 * result + Arrays.hashCode(translateByInfo)
        result = 31 * result + rotateInZ.hashCode()
        result = 31 * result + rectFInfo.hashCode()
        return result
    }

    /**
     * Only the three arrays are restored to their defaults. rotateInZ and rectFInfo keep their
     * current values.
     */
    fun reset() {
        zoom = DEFAULT_ZOOM
        translateInfo = DEFAULT_TRANSLATE_INFO
        translateByInfo = DEFAULT_TRANSLATE_BY_INFO
    }

    override fun toString(): String {
        return "SceneGeometry(sceneZoom=${Arrays.toString(zoom)}, sceneTranslateInfo=${Arrays.toString(translateInfo)}, sceneTranslateByInfo=${Arrays.toString(translateByInfo)}, sceneRotateInZ=$rotateInZ, sceneRectFInfo=$rectFInfo)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDoubleArray(zoom)
        parcel.writeDoubleArray(translateInfo)
        parcel.writeDoubleArray(translateByInfo)
        parcel.writeDouble(rotateInZ)
        parcel.writeParcelable(rectFInfo, flags)
    }

    class Creator: Parcelable.Creator<SceneGeometry> {
        override fun newArray(size: Int): Array<SceneGeometry?> {
            return arrayOfNulls(size)
        }

        /**
         * The arrays come back with whatever length was written. The !! checks throw if a null
         * array or rect was parceled.
         */
        override fun createFromParcel(parcel: Parcel): SceneGeometry {
            return SceneGeometry(
                    parcel.createDoubleArray()!!,
                    parcel.createDoubleArray()!!,
                    parcel.createDoubleArray()!!,
                    parcel.readDouble(),
                    parcel.readParcelable<RectF>(SceneGeometry::class.java.classLoader)!!
            )
        }
    }
}
