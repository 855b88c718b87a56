/*
 * Supplies the content lambda for an AnimatedVisibility scope, which draws the ic_play drawable as
 * an Icon with a tint and no content description.
 */
package com.shop.common.ui.feed.video

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.s
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.shop.common.ui.widget.R

/**
 * This is held in a top-level val rather than declared as a function, so every reference,
 * including the one in ComposableSingletons, gets the same lambda instance.
 */
internal val VideoCardIconContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    val painter = painterResource(R.drawable.ic_play)
    val tint = Color.Companion.k()
    Icon(painter, null, Modifier.s(36.dp), tint)
}
