package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.VibeUtils
import com.dorririx.lib_vibe_ui.kmp.ui.customShadow
import creation.parseColorsFrom
import app.sticker2.StickyModel

/**
 * timeInMillis must be a numeric string, because toLong throws NumberFormatException otherwise.
 */
private fun formatElapsedTime(timeInMillis: String): String {

    // Compute elapsed time since timeInMillis
    val elapsedMillis = VibeUtils().getTimeinMillis() - timeInMillis.toLong()
    // A zero or future timestamp yields an empty string instead of a label.
    if (elapsedMillis <= 0) {
        return ""
    }

    val builder = StringBuilder(10)

    // Days
    val days = VibeUtils().millisToDays(elapsedMillis)
    if (days > 0) {
        builder.append("${days}d")
    }

    // Hours
    val hours = VibeUtils().millisToHours(elapsedMillis)
    // Each later unit is appended only while the builder is still empty, so only the largest
    // nonzero unit appears, e.g. "2d" rather than "2d5h".
    if (builder.isEmpty() && hours > 0) {
        builder.append("${hours}h")
    }

    // Minutes
    val minutes = VibeUtils().millisToMinutes(elapsedMillis)
    if (builder.isEmpty() && minutes > 0) {
        builder.append("${minutes}m")
    }

    // Fallback
    if (builder.isEmpty()) {
        // Reached only when days, hours and minutes all came out as zero.
        builder.append("Now")
    }

    return builder.toString()
}

private fun createStickyModelForType(stickyModel: StickyModel, type: StickyVariant):StickyStyle =

    when (type) {
        is StickyVariant.First -> {
            StickyTabStyle(
                defaultMaxHeightSheet = 216.dp,
                colors = parseColorsFrom(stickyModel.stickyCardTheme),
            )
        }

        is StickyVariant.Second -> {
            LargeStickyStyle(
                defaultMaxHeightSheet = 88.dp,
                colors = parseColorsFrom(stickyModel.stickyCardTheme)
            )
        }

        is StickyVariant.Third -> {
            SmallStickyStyle(
                defaultMaxHeightSheet = 295.dp,
                colors = parseColorsFrom(stickyModel.stickyCardTheme)
            )
        }

        is StickyVariant.Fourth -> {
            // Same style class as Third, with only the default max sheet height differing.
            SmallStickyStyle(
                defaultMaxHeightSheet = 230.dp,
                colors = parseColorsFrom(stickyModel.stickyCardTheme)
            )
        }
    }


// Draws a shadow around the box once isZingLOneReached is set
private fun Modifier.applyStickyStyle(isZingLOneReached: Boolean): Modifier {

    if (isZingLOneReached) {
        return this.customShadow(
            backgroundColor = Color(0xFFFAC02E),
            shadowCornerRadius = 100.dp,
            elevation = 3.dp,
            alpha = 1f
        )
    }
    return this
}
