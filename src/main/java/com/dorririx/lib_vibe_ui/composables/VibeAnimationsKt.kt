/*
 * Turns layout flags into Compose animations: scaleIn and scaleOut transitions whose
 * TransformOrigin depends on pictureMode and tileSize, plus animated float targets for fractions,
 * X and Y translation offsets and the animName offsets. Each function picks its target by
 * branching on pictureMode, numOfStreams and stickyCreation, and the branches expect numOfStreams
 * from 1 to 4. Offsets are scaled by SizeUtils.width or SizeUtils.height of the caller's
 * Constraints. Every animation runs on an 800 ms tween, mostly through animTranslate. The
 * functions share no state; each animateFloatAsState call site keeps its own remembered state, so
 * a changed input retargets that call from its current value.
 */
package com.dorririx.lib_vibe_ui.composables

import size.SizeUtils
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.Constraints

// Animates towards the target value over 800 ms.
@Composable
internal fun animTranslate(targetValue: Float) =
    animateFloatAsState(targetValue = targetValue, animationSpec = tween(durationMillis = 800))

/**
 * TransformOrigin takes fractions of the content size. In picture mode tileSize 0.3 gives an
 * origin of (0.65, 0.85); otherwise the origin is fixed at (0.7, 0.7).
 */
@Composable
internal fun enterTransitionForTwo(pictureMode: Boolean, tileSize: Float) = scaleIn(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (pictureMode) TransformOrigin(0.5f + tileSize * 0.5f,
        0.5f + (1 - tileSize) * 0.5f) else TransformOrigin(0.7f, 0.7f)
)


/**
 * In picture mode tileSize 0.3 gives an origin of (0.2, 0.85). For tileSize above 0.5 the x
 * fraction turns negative, which puts the pivot left of the content.
 */
@Composable
internal fun enterTransitionForThree(pictureMode: Boolean, tileSize: Float) = scaleIn(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (pictureMode) TransformOrigin(0.5f - tileSize,
        0.5f + (1 - tileSize) * 0.5f) else TransformOrigin(0.245f, 0.755f)
)

/**
 * The picture-mode origin is the same formula as in enterTransitionForTwo; outside picture mode
 * the corner is (0.755, 0.245).
 */
@Composable
internal fun enterTransitionForFour(pictureMode: Boolean, tileSize: Float) = scaleIn(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (pictureMode) TransformOrigin(0.5f + tileSize * 0.5f,
        0.5f + (1 - tileSize) * 0.5f) else TransformOrigin(0.755f, 0.245f)
)

/**
 * Outside picture mode, two streams scale out toward (0.7, 0.7) and any other count toward (0.755,
 * 0.755). In picture mode the y fraction uses the same formula as the enter transitions.
 */
@Composable
internal fun exitTransitionForTwo(pictureMode: Boolean, numOfStreams: Int, tileSize: Float) = scaleOut(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (pictureMode)
        TransformOrigin(
            when (numOfStreams) {
                // Three streams move x twice as fast as two, reaching 1.5 at tileSize 1. Other
                // indices start x at 1.0 and fall to 0.5.
                2 -> 0.5f + tileSize * 0.5f
                // At tileSize 0.3 this gives 0.8, where two streams give 0.65.
                3 -> 0.5f + tileSize
                else -> 1 - (0.5f * tileSize)
            },
            0.5f + (1 - tileSize) * 0.5f
        ) else TransformOrigin(
        if (numOfStreams == 2) 0.7f else 0.755f,
        if (numOfStreams != 2) 0.755f else 0.7f
    )
)

/**
 * With three streams the origin matches enterTransitionForThree. Other counts use tileSize * 0.5,
 * so tileSize 0.3 gives x 0.15 instead of 0.2.
 */
@Composable
internal fun exitTransitionForThree(pictureMode: Boolean, numOfStreams: Int, tileSize: Float) = scaleOut(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (pictureMode) TransformOrigin(
        if (numOfStreams == 3) 0.5f - tileSize else tileSize * 0.5f,
        0.5f + (1 - tileSize) * 0.5f
    ) else TransformOrigin(0.245f, 0.755f)
)

/**
 * The origin equals enterTransitionForFour's in both modes, so content scales out toward the same
 * point it scaled in from.
 */
@Composable
internal fun exitTransitionForFour(pictureMode: Boolean, tileSize: Float) = scaleOut(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (pictureMode) TransformOrigin(0.5f + tileSize * 0.5f, 0.5f + (1 - tileSize) * 0.5f) else TransformOrigin(0.755f, 0.245f)
)

/**
 * Sticky creation overrides pictureMode and numOfStreams, so the target is always 0.24.
 */
@Composable
internal fun floatStateOne(pictureMode: Boolean, numOfStreams: Int, stickyCreation: Boolean) =
    animTranslate(
        if (!stickyCreation) {
            // In picture mode only four streams get 0.24; every other count gets 0.3.
            if (pictureMode) {
                when (numOfStreams) {
                    4 -> 0.24f
                    else -> 0.3f
                }
            } else {
                // Counts other than 1 and 2, including 0 or 5, fall to 0.49.
                when (numOfStreams) {
                    1 -> 1f
                    2 -> 0.6f
                    else -> 0.49f
                }
            }
        } else {
            0.24f
        }
    )

/**
 * The targets match floatStateOne except that one stream out of picture mode goes to 0.49 instead of 1.
 */
@Composable
internal fun floatStateTwo(pictureMode: Boolean, numOfStreams: Int, stickyCreation: Boolean) =
    animateFloatAsState(
        if (!stickyCreation) {
            // The picture-mode branch is the same as in floatStateOne; outside it only a count of
            // 2 avoids 0.49.
            if (pictureMode) {
                when (numOfStreams) {
                    4 -> .24f
                    else -> .3f
                }
            } else if (numOfStreams == 2) .6f else .49f
        } else .24f,
        animationSpec = tween(durationMillis = 800)
    )

/**
 * Toggling stickyCreation animates between 1 and 0 over 800 ms.
 */
@Composable
internal fun floatStateAv(stickyCreation: Boolean) =
    animTranslate(if (stickyCreation) 0f else 1f)

@Composable
internal fun animTranslateXForOne(
    numOfStreams: Int,
    pictureMode: Boolean,
    constraints: Constraints,
    stickyCreation: Boolean
) = animTranslate(
    if (!stickyCreation) {
        // With a width of 1000: one stream goes to 350, two to -160, four to -130, and three stays
        // at 0.
        if (pictureMode) {
            when (numOfStreams) {
                1 -> SizeUtils.width(constraints) * .5f * .7f
                2 -> -(SizeUtils.width(constraints) * .5f * .3f + SizeUtils.width(constraints) * 0.01f)
                4 -> -(SizeUtils.width(constraints) * .5f * .24f + SizeUtils.width(constraints) * 0.01f)
                else -> 0f
            }
        } else {
            // With a width of 1000, two streams go to about -200 and four or more to -255.
            when (numOfStreams) {
                1 -> 0f
                2 -> -(SizeUtils.width(constraints) * .5f * .39999998f)
                3 -> 0f
                else -> -(SizeUtils.width(constraints) * .5f * .51f)
            }
        }
    } else {
        // Sticky creation with a width of 1000 gives 380 for one stream and -130 for both two and
        // four.
        when (numOfStreams) {
            1 -> SizeUtils.width(constraints) * .5f * 0.76f
            2 -> -(SizeUtils.width(constraints) * .5f * .24f + SizeUtils.width(constraints) * 0.01f)
            4 -> -(SizeUtils.width(constraints) * .5f * .24f + SizeUtils.width(constraints) * 0.01f)
            else -> 0f
        }
    }
)

/**
 * These values mirror animTranslateXForOne. With a width of 1000 in picture mode, two streams go
 * to 160, three to 320 and four to 390. Sticky creation gives 130, 260 and 390 for the same
 * counts.
 */
@Composable
internal fun animTranslateXForTwo(
    pictureMode: Boolean,
    numOfStreams: Int,
    constraints: Constraints,
    stickyCreation: Boolean
) = animTranslate(
    if (!stickyCreation) {
        if (pictureMode) {
            when (numOfStreams) {
                2 -> SizeUtils.width(constraints) * .5f * .3f + SizeUtils.width(constraints) * 0.01f
                3 -> SizeUtils.width(constraints) * .3f + SizeUtils.width(constraints) * 0.02f
                4 -> SizeUtils.width(constraints) * 1.5f * .24f + SizeUtils.width(constraints) * 0.03f
                else -> 0f
            }
        } else {
            when (numOfStreams) {
                // One and two streams share about 200 at a width of 1000; other counts get 255.
                1 -> SizeUtils.width(constraints) * .5f * .39999998f
                2 -> SizeUtils.width(constraints) * .5f * .39999998f
                else -> SizeUtils.width(constraints) * .5f * 0.51f
            }
        }
    } else {
        when (numOfStreams) {
            2 -> SizeUtils.width(constraints) * .5f * .24f + SizeUtils.width(constraints) * 0.01f
            3 -> SizeUtils.width(constraints) * .24f + SizeUtils.width(constraints) * 0.02f
            4 -> SizeUtils.width(constraints) * 1.5f * .24f + SizeUtils.width(constraints) * 0.03f
            else -> 0f
        }
    }
)

/**
 * For three and four streams this is the negative of animTranslateXForTwo. With a width of 1000,
 * sticky creation gives -260 and -390.
 */
@Composable
internal fun animTranslateXForThree(
    pictureMode: Boolean,
    numOfStreams: Int,
    constraints: Constraints,
    stickyCreation: Boolean
) = animTranslate(
    if (!stickyCreation) {
        if (pictureMode) {
            when (numOfStreams) {
                3 -> -(SizeUtils.width(constraints) * .3f + SizeUtils.width(constraints) * 0.02f)
                4 -> -(SizeUtils.width(constraints) * 1.5f * .24f + SizeUtils.width(constraints) * 0.03f)
                else -> 0f
            }
        } else {
            -(SizeUtils.width(constraints) * .5f * .51f)
        }
    } else {
        when (numOfStreams) {
            3 -> -(SizeUtils.width(constraints) * .24f + SizeUtils.width(constraints) * 0.02f)
            4 -> -(SizeUtils.width(constraints) * 1.5f * .24f + SizeUtils.width(constraints) * 0.03f)
            else -> 0f
        }
    }
)

/**
 * At a width of 1000, four streams go to 130 both in picture mode and under sticky creation, which
 * is the positive of animTranslateXForOne's four-stream case. Outside picture mode the value is
 * 255 for any count.
 */
@Composable
internal fun animTranslateXForFour(
    pictureMode: Boolean,
    numOfStreams: Int,
    constraints: Constraints,
    stickyCreation: Boolean
) = animTranslate(
    if (!stickyCreation) {
        if (pictureMode) {
            when (numOfStreams) {
                4 -> SizeUtils.width(constraints) * 0.5f * .24f + SizeUtils.width(constraints) * 0.01f
                else -> 0f
            }
        } else {
            SizeUtils.width(constraints) * .5f * .51f
        }
    } else {
        when (numOfStreams) {
            4 -> SizeUtils.width(constraints) * 0.5f * .24f + SizeUtils.width(constraints) * 0.01f
            else -> 0f
        }
    }
)

/**
 * During sticky creation, both branches of the numOfStreams check give the same value, so every
 * count gets minus 0.38 of SizeUtils.width(constraints).
 */
@Composable
internal fun animTranslateYForOne(
    pictureMode: Boolean,
    numOfStreams: Int,
    constraints: Constraints,
    stickyCreation: Boolean
) = animTranslate(
    if (!stickyCreation) {
        if (pictureMode) {
            // With SizeUtils.height(constraints) = 1000, index 4 goes to 480 and other indices to
            // 450.
            SizeUtils.height(constraints) * .6f * if (numOfStreams == 4) .8f else .75f
        } else {
            // This branch scales by width, not height. At a width of 1000, two streams give about
            // -200, and three or more give -255.
            when (numOfStreams) {
                1 -> 0f
                2 -> -(SizeUtils.width(constraints) * .5f * .39999998f)
                else -> -(SizeUtils.width(constraints) * .5f * 0.51f)
            }
        }
    } else {
        -(if (numOfStreams == 4) SizeUtils.width(constraints) * 0.5f * .76f else SizeUtils.width(constraints) * 0.5f * .76f)
    }
)

/**
 * The picture-mode and sticky branches equal animTranslateYForOne's. Outside picture mode the sign
 * flips, and one stream gets about 200 instead of 0.
 */
@Composable
internal fun animTranslateYForTwo(
    pictureMode: Boolean,
    numOfStreams: Int,
    constraints: Constraints,
    stickyCreation: Boolean
) = animTranslate(
    if (!stickyCreation) {
        if (pictureMode) {
            SizeUtils.height(constraints) * .6f * if (numOfStreams == 4) .8f else .75f
        } else {
            when (numOfStreams) {
                1 -> SizeUtils.width(constraints) * .5f * .39999998f
                2 -> SizeUtils.width(constraints) * .5f * .39999998f
                else -> SizeUtils.width(constraints) * .5f * 0.51f
            }
        }
    } else {
        -(if (numOfStreams == 4) SizeUtils.width(constraints) * 0.5f * .76f else SizeUtils.width(constraints) * 0.5f * .76f)
    }
)

/**
 * Outside picture mode the count is ignored, giving -255 at a width of 1000.
 */
@Composable
internal fun animTranslateYForFour(
    pictureMode: Boolean,
    numOfStreams: Int,
    constraints: Constraints,
    stickyCreation: Boolean
) = animTranslate(
    if (!stickyCreation) {
        if (pictureMode) {
            SizeUtils.height(constraints) * .6f * if (numOfStreams == 4) .8f else .75f
        } else {
            -(SizeUtils.width(constraints) * .5f * 0.51f)
        }
    } else {
        -(if (numOfStreams == 4) SizeUtils.width(constraints) * 0.5f * .76f else SizeUtils.width(constraints) * 0.5f * .76f)
    }
)

/**
 * This is the positive twin of animTranslateYForFour outside picture mode: 255 at a width of 1000.
 */
@Composable
internal fun animTranslateYForThree(
    pictureMode: Boolean,
    numOfStreams: Int,
    constraints: Constraints,
    stickyCreation: Boolean
) = animTranslate(
    if (!stickyCreation) {
        if (pictureMode) {
            SizeUtils.height(constraints) * .6f * if (numOfStreams == 4) 0.8f else .75f
        } else {
            SizeUtils.width(constraints) * .5f * 0.51f
        }
    } else {
        -(if (numOfStreams == 4) SizeUtils.width(constraints) * 0.5f * .76f else SizeUtils.width(constraints) * 0.5f * .76f)
    }
)


/**
 * thresholdX pulls the target back. For example, thresholdX = 100 lowers two streams by 40 and
 * more than two by 50.
 */
@Composable
internal fun animNameXForOne(numOfStreams: Int, constraints: Constraints, thresholdX: Int) = animTranslate(
    when (numOfStreams) {
        // With a width of 1000 and thresholdX 100: two streams give 560, three give 450, and other
        // counts give 195. One stream ignores thresholdX.
        1 -> 0f
        2 -> SizeUtils.width(constraints) * .6f - thresholdX * .4f
        3 -> SizeUtils.width(constraints) * .5f - thresholdX * .5f
        else -> SizeUtils.width(constraints) * .49f * .5f - thresholdX * .5f
    }
)

/**
 * With a width of 1000 and thresholdX 100, two streams give 360 and three or more give 705. One
 * stream stays at 0 whatever thresholdX is.
 */
@Composable
internal fun animNameXForTwo(numOfStreams: Int, constraints: Constraints, thresholdX: Int) = animTranslate(
    when (numOfStreams) {
        1 -> 0f
        2 -> SizeUtils.width(constraints) * .4f - thresholdX * .4f
        else -> SizeUtils.width(constraints) - SizeUtils.width(constraints) * .49f * .5f - thresholdX * .5f
    }
)

/**
 * thresholdX is subtracted at 0.5 per step, so thresholdX 4 lowers the target by 2.
 */
@Composable
internal fun animNameXForThree(constraints: Constraints, thresholdX: Int) =
    animTranslate(SizeUtils.width(constraints) * .49f * .5f - thresholdX * .5f)

/**
 * This is the same formula as animNameXForTwo's fallback, so a width of 1000 and thresholdX 100
 * give 705.
 */
@Composable
internal fun animNameXForFour(constraints: Constraints, thresholdX: Int) =
    animTranslate(SizeUtils.width(constraints) - SizeUtils.width(constraints) * .49f * .5f - thresholdX * .5f)

/**
 * Y targets scale by width, not height. With a width of 1000 and thresholdY 100, one stream gives
 * 950, two give 0 regardless of thresholdY, and others give 440.
 */
@Composable
internal fun animNameYForOne(numOfStreams: Int, constraints: Constraints, thresholdY: Int) = animTranslate(
    when (numOfStreams) {
        1 -> SizeUtils.width(constraints) - thresholdY * .5f
        2 -> 0f
        else -> SizeUtils.width(constraints) * .49f - thresholdY * .5f
    }
)

/**
 * A width of 1000 with thresholdY 100 gives 950, the same as animNameYForThree.
 */
@Composable
internal fun animNameYForTwo(constraints: Constraints, thresholdY: Int) =
    animTranslate(SizeUtils.width(constraints) - thresholdY * .5f)

/**
 * This is the same target as animNameYForTwo and animNameYForOne's one-stream case.
 */
@Composable
internal fun animNameYForThree(constraints: Constraints, thresholdY: Int) =
    animTranslate(SizeUtils.width(constraints) - thresholdY * .5f)

/**
 * This matches animNameYForOne's fallback: a width of 1000 with thresholdY 100 gives 440.
 */
@Composable
internal fun animNameYForFour(constraints: Constraints, thresholdY: Int) =
    animTranslate(SizeUtils.width(constraints) * .49f - thresholdY * .5f)
