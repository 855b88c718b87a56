/*
 * Defines the shared style for sticky cards: fixed name, time and tertiary colours, abstract sizes
 * that each subclass must supply, and open modifier defaults that mostly start from the empty
 * Modifier. Subclasses read super in their own initializers, so each of their chains is the base
 * value plus their additions. Being sealed, it admits only subclasses in the same package and
 * module.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.kmp.ui.customShadow

sealed class StickyStyle(open val size: Dp, open val bgColors: List<Color>) {

    val nameColor: Color = Color.Black.copy(alpha = 0.8f)
    val timeColor: Color = Color.Black.copy(alpha = 0.4f)
    val tertiary: Color = Color.Black.copy(alpha = 0.7f)

    abstract val timeFontSize: TextUnit
    abstract val accentColor: TextUnit
    abstract val iconSize: Dp
    abstract val cornerRadius: Dp
    abstract val nameFontSize: TextUnit

    abstract val realTimeZingerSize: Dp

    open val elevation: Dp = 0.dp

    /**
     * Subclasses append their size and background after this chain, so the custom shadow is
     * applied first.
     */
    open val baseModifier: Modifier = Modifier.customShadow(
        Color(0x40000000),
        0.dp,
        1.dp,
        1.dp,
        0.dp,
        0f,
        true
    )

    open val contentModifier: Modifier = Modifier

    open val shareIconModifier: Modifier = Modifier

    abstract val avatarModifier: Modifier

    open val userRowModifier: Modifier = Modifier

    open val defaultModifier: Modifier
        get() = Modifier

    open val fillModifier: Modifier
        get() = Modifier

    /**
     * Unlike the other modifiers it is not open, so every style gets a plain Modifier.
     */
    val rootModifier: Modifier
        get() = Modifier

    /**
     * Builds a new chain on each call. Shadow comes before background, so the white fill sits
     * inside the same 100.dp rounded outline, and that outline fully rounds the ends of any card
     * under 200.dp tall.
     */
    fun createCardModifier(): Modifier {
        return Modifier
            .shadow(
                elevation = 1.dp,
                shape = RoundedCornerShape(100.dp)
            )
            .background(
                color = Color.White,
                shape = RoundedCornerShape(100.dp)
            )
    }

    open val innerModifier: Modifier = Modifier

    open val outerModifier: Modifier = Modifier

    open val cornerModifier: Modifier = Modifier

    open val middleModifier: Modifier = Modifier

    open val realTimeZingerModifier: Modifier = Modifier

    open val overlayModifier: Modifier = Modifier

    open val containerModifier: Modifier = Modifier

    open val reactionToolTipModifier: Modifier = Modifier

    open val userDetailsModifier: Modifier = Modifier

    open val outlineModifier: Modifier = Modifier

    open val shadowModifier: Modifier = Modifier
}
