package com.dorririx.lib_vibe_ui.composables

import size.SizeUtils
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.TransformOrigin

// Animates towards the target value over 800 ms.
@Composable
internal fun animTranslate(targetValue: Float) =
    animateFloatAsState(targetValue = targetValue, animationSpec = tween(durationMillis = 800))

@Composable
internal fun enterTransitionForTwo(isActive: Boolean, animFactor: Float) = scaleIn(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (isActive) TransformOrigin(0.5f + animFactor * 0.5f,
        0.5f + (1 - animFactor) * 0.5f) else TransformOrigin(0.7f, 0.7f)
)


@Composable
internal fun enterTransitionForThree(isActive: Boolean, animFactor: Float) = scaleIn(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (isActive) TransformOrigin(0.5f - animFactor,
        0.5f + (1 - animFactor) * 0.5f) else TransformOrigin(0.245f, 0.755f)
)

@Composable
internal fun enterTransitionForFour(isActive: Boolean, animFactor: Float) = scaleIn(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (isActive) TransformOrigin(0.5f + animFactor * 0.5f,
        0.5f + (1 - animFactor) * 0.5f) else TransformOrigin(0.755f, 0.245f)
)

@Composable
internal fun exitTransitionForTwo(isActive: Boolean, index: Int, animFactor: Float) = scaleOut(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (isActive)
        TransformOrigin(
            when (index) {
                // Index 3 moves x twice as fast as index 2, reaching 1.5 at animFactor 1. Other
                // indices start x at 1.0 and fall to 0.5.
                2 -> 0.5f + animFactor * 0.5f
                3 -> 0.5f + animFactor
                else -> 1 - (0.5f * animFactor)
            },
            0.5f + (1 - animFactor) * 0.5f
        ) else TransformOrigin(
        if (index == 2) 0.7f else 0.755f,
        if (index != 2) 0.755f else 0.7f
    )
)

@Composable
internal fun exitTransitionForThree(isActive: Boolean, index: Int, animFactor: Float) = scaleOut(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (isActive) TransformOrigin(
        if (index == 3) 0.5f - animFactor else animFactor * 0.5f,
        0.5f + (1 - animFactor) * 0.5f
    ) else TransformOrigin(0.245f, 0.755f)
)

@Composable
internal fun exitTransitionForFour(isActive: Boolean, animFactor: Float) = scaleOut(
    animationSpec = tween(durationMillis = 800),
    transformOrigin = if (isActive) TransformOrigin(0.5f + animFactor * 0.5f, 0.5f + (1 - animFactor) * 0.5f) else TransformOrigin(0.755f, 0.245f)
)

/**
 * An expanded next event overrides isActive and traverseId, so the target is always 0.24.
 */
@Composable
internal fun floatStateOne(isActive: Boolean, traverseId: Int, isNextEventExpanded: Boolean) =
    animTranslate(
        if (!isNextEventExpanded) {
            if (isActive) {
                when (traverseId) {
                    4 -> 0.24f
                    else -> 0.3f
                }
            } else {
                when (traverseId) {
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
 * The targets match floatStateOne except that an inactive traverseId 1 goes to 0.49 instead of 1.
 */
@Composable
internal fun floatStateTwo(isActive: Boolean, traverseId: Int, isNextEventExpanded: Boolean) =
    animateFloatAsState(
        if (!isNextEventExpanded) {
            if (isActive) {
                when (traverseId) {
                    4 -> .24f
                    else -> .3f
                }
            } else if (traverseId == 2) .6f else .49f
        } else .24f,
        animationSpec = tween(durationMillis = 800)
    )

@Composable
internal fun floatStateAv(isActive: Boolean) =
    animTranslate(if (isActive) 0f else 1f)

/**
 * Each animTranslate call keeps its own remembered state at its call site. If the call is moved or
 * skipped conditionally, it starts again at its target without animating.
 */
@Composable
internal fun animTranslateXForOne(
    itemIndex: Int,
    isActive: Boolean,
    screenWidth: Long,
    isNextEventExpanded: Boolean
) = animTranslate(
    if (!isNextEventExpanded) {
        if (isActive) {
            when (itemIndex) {
                // With width w = 1000, index 1 goes to 350, 2 to -160 and 4 to -130. Other indices
                // stay at 0.
                1 -> SizeUtils.width(screenWidth) * .5f * .7f
                2 -> -(SizeUtils.width(screenWidth) * .5f * .3f + SizeUtils.width(screenWidth) * 0.01f)
                4 -> -(SizeUtils.width(screenWidth) * .5f * .24f + SizeUtils.width(screenWidth) * 0.01f)
                else -> 0f
            }
        } else {
            when (itemIndex) {
                1 -> 0f
                2 -> -(SizeUtils.width(screenWidth) * .5f * .39999998f)
                3 -> 0f
                else -> -(SizeUtils.width(screenWidth) * .5f * .51f)
            }
        }
    } else {
        when (itemIndex) {
            // When expanded and w = 1000, index 1 goes to 380, and 2 and 4 both go to -130.
            1 -> SizeUtils.width(screenWidth) * .5f * 0.76f
            2 -> -(SizeUtils.width(screenWidth) * .5f * .24f + SizeUtils.width(screenWidth) * 0.01f)
            4 -> -(SizeUtils.width(screenWidth) * .5f * .24f + SizeUtils.width(screenWidth) * 0.01f)
            else -> 0f
        }
    }
)

@Composable
internal fun animTranslateXForTwo(
    isActive: Boolean,
    itemIndex: Int,
    screenWidth: Long,
    isNextEventExpanded: Boolean
) = animTranslate(
    if (!isNextEventExpanded) {
        if (isActive) {
            when (itemIndex) {
                // With w = 1000, indices 2, 3 and 4 go to 160, 320 and 390. When expanded, index 4
                // keeps 390 while 2 and 3 shrink to 130 and 260.
                2 -> SizeUtils.width(screenWidth) * .5f * .3f + SizeUtils.width(screenWidth) * 0.01f
                3 -> SizeUtils.width(screenWidth) * .3f + SizeUtils.width(screenWidth) * 0.02f
                4 -> SizeUtils.width(screenWidth) * 1.5f * .24f + SizeUtils.width(screenWidth) * 0.03f
                else -> 0f
            }
        } else {
            when (itemIndex) {
                1 -> SizeUtils.width(screenWidth) * .5f * .39999998f
                2 -> SizeUtils.width(screenWidth) * .5f * .39999998f
                else -> SizeUtils.width(screenWidth) * .5f * 0.51f
            }
        }
    } else {
        when (itemIndex) {
            2 -> SizeUtils.width(screenWidth) * .5f * .24f + SizeUtils.width(screenWidth) * 0.01f
            3 -> SizeUtils.width(screenWidth) * .24f + SizeUtils.width(screenWidth) * 0.02f
            4 -> SizeUtils.width(screenWidth) * 1.5f * .24f + SizeUtils.width(screenWidth) * 0.03f
            else -> 0f
        }
    }
)

@Composable
internal fun animTranslateXForThree(
    isActive: Boolean,
    itemIndex: Int,
    screenWidth: Long,
    isNextEventExpanded: Boolean
) = animTranslate(
    if (!isNextEventExpanded) {
        if (isActive) {
            // Indices 3 and 4 are the negated targets of animTranslateXForTwo. Every inactive item
            // shifts by -0.255 w, whatever its index.
            when (itemIndex) {
                3 -> -(SizeUtils.width(screenWidth) * .3f + SizeUtils.width(screenWidth) * 0.02f)
                4 -> -(SizeUtils.width(screenWidth) * 1.5f * .24f + SizeUtils.width(screenWidth) * 0.03f)
                else -> 0f
            }
        } else {
            -(SizeUtils.width(screenWidth) * .5f * .51f)
        }
    } else {
        when (itemIndex) {
            3 -> -(SizeUtils.width(screenWidth) * .24f + SizeUtils.width(screenWidth) * 0.02f)
            4 -> -(SizeUtils.width(screenWidth) * 1.5f * .24f + SizeUtils.width(screenWidth) * 0.03f)
            else -> 0f
        }
    }
)

@Composable
internal fun animTranslateXForFour(
    isActive: Boolean,
    itemIndex: Int,
    screenWidth: Long,
    isNextEventExpanded: Boolean
) = animTranslate(
    if (!isNextEventExpanded) {
        if (isActive) {
            when (itemIndex) {
                // Index 4 gets the same 0.13 w offset whether active or expanded. Inactive items
                // move 0.255 w right.
                4 -> SizeUtils.width(screenWidth) * 0.5f * .24f + SizeUtils.width(screenWidth) * 0.01f
                else -> 0f
            }
        } else {
            SizeUtils.width(screenWidth) * .5f * .51f
        }
    } else {
        when (itemIndex) {
            4 -> SizeUtils.width(screenWidth) * 0.5f * .24f + SizeUtils.width(screenWidth) * 0.01f
            else -> 0f
        }
    }
)

/**
 * When expanded, both branches of the itemIndex check give the same value, so every index gets
 * minus 0.38 of SizeUtils.width(screenHeight).
 */
@Composable
internal fun animTranslateYForOne(
    isActive: Boolean,
    itemIndex: Int,
    screenHeight: Long,
    isNextEventExpanded: Boolean
) = animTranslate(
    if (!isNextEventExpanded) {
        if (isActive) {
            // With SizeUtils.height(screenHeight) = 1000, index 4 goes to 480 and other indices to
            // 450.
            SizeUtils.height(screenHeight) * .6f * if (itemIndex == 4) .8f else .75f
        } else {
            when (itemIndex) {
                1 -> 0f
                2 -> -(SizeUtils.width(screenHeight) * .5f * .39999998f)
                else -> -(SizeUtils.width(screenHeight) * .5f * 0.51f)
            }
        }
    } else {
        -(if (itemIndex == 4) SizeUtils.width(screenHeight) * 0.5f * .76f else SizeUtils.width(screenHeight) * 0.5f * .76f)
    }
)

@Composable
internal fun animTranslateYForTwo(
    isActive: Boolean,
    itemIndex: Int,
    screenHeight: Long,
    isNextEventExpanded: Boolean
) = animTranslate(
    if (!isNextEventExpanded) {
        if (isActive) {
            SizeUtils.height(screenHeight) * .6f * if (itemIndex == 4) .8f else .75f
        } else {
            when (itemIndex) {
                1 -> SizeUtils.width(screenHeight) * .5f * .39999998f
                2 -> SizeUtils.width(screenHeight) * .5f * .39999998f
                else -> SizeUtils.width(screenHeight) * .5f * 0.51f
            }
        }
    } else {
        -(if (itemIndex == 4) SizeUtils.width(screenHeight) * 0.5f * .76f else SizeUtils.width(screenHeight) * 0.5f * .76f)
    }
)

@Composable
internal fun animTranslateYForFour(
    isActive: Boolean,
    itemIndex: Int,
    screenHeight: Long,
    isNextEventExpanded: Boolean
) = animTranslate(
    if (!isNextEventExpanded) {
        if (isActive) {
            SizeUtils.height(screenHeight) * .6f * if (itemIndex == 4) .8f else .75f
        } else {
            -(SizeUtils.width(screenHeight) * .5f * 0.51f)
        }
    } else {
        -(if (itemIndex == 4) SizeUtils.width(screenHeight) * 0.5f * .76f else SizeUtils.width(screenHeight) * 0.5f * .76f)
    }
)

@Composable
internal fun animTranslateYForThree(
    isActive: Boolean,
    itemIndex: Int,
    screenHeight: Long,
    isNextEventExpanded: Boolean
) = animTranslate(
    if (!isNextEventExpanded) {
        if (isActive) {
            SizeUtils.height(screenHeight) * .6f * if (itemIndex == 4) 0.8f else .75f
        } else {
            SizeUtils.width(screenHeight) * .5f * 0.51f
        }
    } else {
        -(if (itemIndex == 4) SizeUtils.width(screenHeight) * 0.5f * .76f else SizeUtils.width(screenHeight) * 0.5f * .76f)
    }
)


/**
 * counts pulls the target back. For example, counts = 100 lowers index 2 by 40 and every index
 * above 2 by 50.
 */
@Composable
internal fun animNameXForOne(itemIndex: Int, screenWidth: Long, counts: Int) = animTranslate(
    when (itemIndex) {
        1 -> 0f
        2 -> SizeUtils.width(screenWidth) * .6f - counts * .4f
        3 -> SizeUtils.width(screenWidth) * .5f - counts * .5f
        else -> SizeUtils.width(screenWidth) * .49f * .5f - counts * .5f
    }
)

@Composable
internal fun animNameXForTwo(itemIndex: Int, screenWidth: Long, counts: Int) = animTranslate(
    when (itemIndex) {
        1 -> 0f
        2 -> SizeUtils.width(screenWidth) * .4f - counts * .4f
        else -> SizeUtils.width(screenWidth) - SizeUtils.width(screenWidth) * .49f * .5f - counts * .5f
    }
)

/**
 * itemIndex is subtracted at 0.5 per step, so itemIndex 4 lowers the target by 2.
 */
@Composable
internal fun animNameXForThree(screenWidth: Long, itemIndex: Int) =
    animTranslate(SizeUtils.width(screenWidth) * .49f * .5f - itemIndex * .5f)

@Composable
internal fun animNameXForFour(screenWidth: Long, itemIndex: Int) =
    animTranslate(SizeUtils.width(screenWidth) - SizeUtils.width(screenWidth) * .49f * .5f - itemIndex * .5f)

@Composable
internal fun animNameYForOne(itemIndex: Int, screenHeight: Long, counts: Int) = animTranslate(
    when (itemIndex) {
        1 -> SizeUtils.width(screenHeight) - counts * .5f
        2 -> 0f
        else -> SizeUtils.width(screenHeight) * .49f - counts * .5f
    }
)

@Composable
internal fun animNameYForTwo(screenHeight: Long, itemIndex: Int) =
    animTranslate(SizeUtils.width(screenHeight) - itemIndex * .5f)

@Composable
internal fun animNameYForThree(screenHeight: Long, itemIndex: Int) =
    animTranslate(SizeUtils.width(screenHeight) - itemIndex * .5f)

@Composable
internal fun animNameYForFour(screenHeight: Long, itemIndex: Int) =
    animTranslate(SizeUtils.width(screenHeight) * .49f - itemIndex * .5f)
