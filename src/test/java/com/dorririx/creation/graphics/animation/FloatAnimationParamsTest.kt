package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Moshi
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class FloatAnimationParamsTest {

    @Test
    fun reverseLoopRunsBackFromTheEnd() {
        val params = Moshi.Builder().build().adapter(FloatAnimationParams::class.java).fromJson(
            """{"startVal":[0,10],"endVal":[10,20],"startTs":1,"duration":2,"loopCount":2,"loopType":"reverse","type":"translate","dataType":"float"}"""
        )!!

        params.updateTime(0.5f)
        assertFalse(params.isActive)

        params.updateTime(2f)
        assertArrayEquals(floatArrayOf(5f, 15f), params.values as FloatArray, 1e-4f)

        params.updateTime(3f)
        assertArrayEquals(floatArrayOf(10f, 20f), params.values as FloatArray, 1e-4f)

        // the second loop starts at its beginning and runs from the end values back
        params.updateTime(3.5f)
        params.updateTime(4.5f)
        assertArrayEquals(floatArrayOf(2.5f, 12.5f), params.values as FloatArray, 1e-4f)
    }

    @Test
    fun aReverseLoopThatRunsBackLastEndsAtTheStartValues() {
        val params = Moshi.Builder().build().adapter(FloatAnimationParams::class.java).fromJson(
            """{"startVal":[0,10],"endVal":[10,20],"duration":2,"loopCount":2,"loopType":"reverse","dataType":"float"}"""
        )!!

        listOf(1f, 2f, 2.5f, 4f).forEach { params.updateTime(it) }
        assertArrayEquals(floatArrayOf(0f, 10f), params.values as FloatArray, 1e-4f)
    }
}
