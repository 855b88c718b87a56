/*
 * Holds animation parameters whose start and end entries are variable names rather than values.
 * resolve reads the type of the first end variable from a CtrlvarMap, fetches each variable's
 * current value and builds matching float, int or string parameters, which then receive every
 * applyProgress call. Until resolve succeeds, varParams is null, so applyProgress does nothing and
 * leaves isDirty false.
 */
package com.dorririx.creation.graphics.animation

import com.dorririx.creation.graphics.animation.math.AnimationMath
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.ArrayList
import java.util.Arrays

@JsonClass(generateAdapter = true)
open class VariableAnimationParams(
        @Json(name = "startVal") val startVal: Array<String>,
        @Json(name = "endVal") val endVal: Array<String>,
        @Json(name = "bezierPoint1") var bezierPoint1: Array<Any>? = null,
        @Json(name = "bezierPoint2") var bezierPoint2: Array<Any>? = null
) : AnimationParams() {

    @Transient
    var varParams: AnimationParams? = null

    @Transient
    private val startValHashes = ArrayList<Int>()

    @Transient
    private val endValHashes = ArrayList<Int>()

    /**
     * Names are hashed once here, and buildParams looks variables up by these hashes, so the
     * fetched values keep the order of startVal and endVal.
     */
    init{
        for (v in startVal) {
            startValHashes.add(v.hashCode())
        }
        for (v in endVal) {
            endValHashes.add(v.hashCode())
        }
    }

    override fun applyProgress(frac: Float) {
        this.varParams?.applyProgress(frac)
        this.isDirty = this.varParams?.isDirty ?: false
    }

    private fun buildParams(varType: String, variableMap: CtrlvarMap): AnimationParams? {

        // The initializer fills each slot with Unit, and the loops below overwrite every slot.
        val tempStartVal = Array<Any?>(startValHashes.size ){}
        val tempEndVal = Array<Any?>(endValHashes.size ){}

        for ((cnt, hash) in startValHashes.withIndex()) {
            tempStartVal[cnt] = variableMap.getValue(hash, varType)
        }

        for ((cnt, hash) in endValHashes.withIndex()) {
            tempEndVal[cnt] = variableMap.getValue(hash, varType)
        }

        return when(varType) {
            "float" -> {
                val start = AnimationMath.toFloatArray(tempStartVal)!!
                val end = AnimationMath.toFloatArray(tempEndVal)!!
                val b1 = AnimationMath.toFloatArray(bezierPoint1)
                val b2 = AnimationMath.toFloatArray(bezierPoint2)
                FloatAnimationParams(start,end,b1,b2)
            }
            "int" -> {
                val start = AnimationMath.toIntArray(tempStartVal)!!
                val end = AnimationMath.toIntArray(tempEndVal)!!
                val b1 = AnimationMath.toIntArray(bezierPoint1)
                val b2 = AnimationMath.toIntArray(bezierPoint2)
                IntAnimationParams(start, end, b1, b2)
            }
            "string" -> {
                // Arrays.copyOf into a String array throws ArrayStoreException if any fetched
                // value is not a String; the bezier points are not passed on for strings.
                val start =  Arrays.copyOf(tempStartVal, tempStartVal.size, Array<String>::class.java)
                val end =  Arrays.copyOf(tempEndVal, tempEndVal.size, Array<String>::class.java)
                StringAnimationParams(start, end)
            }
            else -> null
        }
    }

    override fun copy(): VariableAnimationParams {
        return this.clone() as VariableAnimationParams
    }

    fun resolve(variableMap: CtrlvarMap){
        // endVal must hold at least one name, since its first hash decides the type for all
        // entries; a null type returns early and leaves this object unchanged.
        var typ = variableMap.getVarType(this.endValHashes[0]) ?: return
        val params = buildParams(typ,variableMap)
        this.varParams = params
        this.clip = params!!.clip
        this.values = this.varParams!!.values
    }

}
