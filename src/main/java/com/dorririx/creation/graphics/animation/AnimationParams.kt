/*
 * Base timing for one animated property: updateTime turns an absolute timestamp into a 0 to 1
 * progress value for the current loop and hands it to the clip through applyProgress. loopIndex,
 * freshLoop and fwd track loop position and direction, while the lifecycle flags control when
 * updates run.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import kotlin.random.Random

abstract class AnimationParams : Cloneable {


    @Transient
    lateinit var clip: AnimationClip
    @Transient
    lateinit var values: Any
    @Json(name = "loopCount")
    var loopCount = 1
    @Json(name = "loopType")
    var loopType: String? = "restart"
    @Json(name = "startTs")
    var startTs = 0.0f
    @Json(name = "duration")
    var duration = 0.0f
    @Json(name = "type")
    var type: String = ""
    @Json(name = "interval")
    var interval = 0.0f
    @Json(name = "dataType")
    var dataType: String = "int"
    @Json(name = "abs")
    var abs = false
    @Transient
    var isActive = false
        private set
    @Transient
    var isFinishing = false
        private set
    /**
     * Finishing clears isActive and rewinds to the first forward loop; clearing it only lifts
     * isFinishing, so updateTime runs again.
     */
    @Transient
    var isFinished = false
        set(value) {
            field = value
            if (value) {
                isActive = false
                resetLoop()
            } else {
                isFinishing = false
            }
        }

    @Transient
    private var loopIndex = 0
    @Transient
    private var freshLoop = false


    @Transient
    private var fwd = true
    @Transient
    var isDirty = false


    open fun updateTime(ts: Float) {
        var prog: Float
        var t: Float

        t = ts - startTs

        // Shift into the current loop: with startTs 1, duration 2, interval 0.5 and loopIndex 1,
        // ts 4 gives t 0.5, so progress 0.25, or 0.75 when running backwards.
        t -= (loopIndex * (duration + interval))


        if (!isFinishing && !(t < 0)) {
            if (freshLoop) {
                freshLoop = false
                t = 0.0f
            }
            isActive = true

            // Reaching the end counts the loop; the last loop sets isFinishing, which stops
            // further updates until isFinished is set.
            if (!(t < duration)) {
                loopIndex++
                if (loopIndex >= loopCount) {
                    isFinishing = true

                    prog = if (fwd) 1.0f else 0.0f
                } else {
                    //we might have overshot the duration. fix for that
                    if(fwd) {
                        prog = 1.0f
                    } else {
                        prog = 0.0f
                    }

                    if (loopType == "reverse") {
                        fwd = !fwd
                    }

                    // Forces the first update of the next loop to start from progress 0 (or 1
                    // backwards) regardless of how far ts has moved into it.
                    freshLoop = true
                }
            } else {
                prog = t / duration
                if (!fwd) {
                    prog = 1.0f - prog
                }
            }

            applyProgress(prog)
        }
    }

    private fun resetLoop() {
        loopIndex = 0
        fwd = true
    }

    open fun applyProgress(frac: Float) {
        isDirty = true
        clip.applyProgress(frac, this)
    }

    fun scaleTime(factor: Float) {
        startTs *= factor
        duration *= factor
    }

    fun seekEnd() {
        // Targets the end of the current loop so updateTime takes the end-of-loop branch and
        // applies the final progress.
        val ts = startTs + loopIndex * (duration + interval) + duration
        updateTime(ts)
    }

    abstract fun copy(): AnimationParams

    public override fun clone(): Any {
        return super.clone()
    }

    init {
        if (duration < 0.0f) {
            duration *= (Random.nextFloat() * -1.0f)
        }

        if (loopCount < 0) {
            loopCount = (-1 * Random.nextFloat()).toInt()
        }
    }

    override fun toString(): String {
        return ("clip: type: $type, start: $startTs, duration: $duration, loopCount: $loopCount, interval: $interval," +
                "loopType: $loopType, abs: $abs,")
    }

    companion object
}
