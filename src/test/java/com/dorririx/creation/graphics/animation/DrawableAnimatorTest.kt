package com.dorririx.creation.graphics.animation

import androidx.collection.ArrayMap
import com.dorririx.creation.graphics.ImageSource
import com.dorririx.creation.graphics.gles.Drawable2
import com.dorririx.creation.graphics.gles.Drawable2d
import com.dorririx.creation.graphics.scenes.DataProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Test

class DrawableAnimatorTest {

    private val scene = object : DataProvider {
        override fun getSource(id: String): ImageSource? = null
        override fun attachAnchor(anchor: DrawableAnimator.Anchor?, drawable: Drawable2) {}
        override fun triggerEvent(event: String, data: Any?) {}
    }

    private fun drawableAt(x: Double, y: Double) = Drawable2d().apply {
        setTranslate(doubleArrayOf(x, y, 0.0))
        setScale(doubleArrayOf(2.0, 2.0, 1.0))
    }

    private fun animatorOf(vararg params: AnimationParams) = DrawableAnimator("logo", scene).apply {
        animationSet = AnimationSet2(params.toMutableList())
    }

    private fun runToEnd(animator: DrawableAnimator) {
        animator.animationSet.params.forEach { it.updateTime(1f) }
        animator.update()
    }

    @Test
    fun relativeParamsMoveFromTheTransformAtBindAndAbsoluteOnesReplaceIt() {
        val logo = drawableAt(1.0, 2.0)
        val move = FloatAnimationParams(floatArrayOf(0f, 0f, 0f), floatArrayOf(3f, 4f, 0f)).apply { type = "TRANSLATE"; duration = 1f }
        val grow = FloatAnimationParams(floatArrayOf(1f, 1f, 1f), floatArrayOf(3f, 3f, 1f)).apply { type = "SCALE"; duration = 1f; abs = true }
        val animator = animatorOf(move, grow)

        animator.bind(CtrlvarMap(), ArrayMap<String, Drawable2>().apply { put("logo", logo) })
        runToEnd(animator)

        assertArrayEquals(doubleArrayOf(4.0, 6.0, 0.0), logo.translate, 1e-6)
        assertArrayEquals(doubleArrayOf(3.0, 3.0, 1.0), logo.scale, 1e-6)
    }

    @Test
    fun aControlVariableUnderTheDrawableIdsHashPointsTheAnimatorAtAnotherDrawable() {
        val logo = drawableAt(1.0, 2.0)
        val badge = drawableAt(10.0, 10.0)
        val move = FloatAnimationParams(floatArrayOf(0f, 0f, 0f), floatArrayOf(3f, 4f, 0f)).apply { type = "TRANSLATE"; duration = 1f }
        val animator = animatorOf(move)
        val controls = CtrlvarMap().apply { put("logo".hashCode(), "badge") }

        animator.bind(controls, ArrayMap<String, Drawable2>().apply { put("logo", logo); put("badge", badge) })
        runToEnd(animator)

        assertArrayEquals(doubleArrayOf(13.0, 14.0, 0.0), badge.translate, 1e-6)
        assertArrayEquals(doubleArrayOf(1.0, 2.0, 0.0), logo.translate, 1e-6)
    }
}
