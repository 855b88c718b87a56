/*
 * Holds the app's Compose colours as fields of one object, read directly as AppColors.name.
 * Numbered palette fields come first, then fields named by use, then functions that return
 * colours; of these only titleTextColor() reads another member. Each literal is a 32-bit ARGB
 * value with the alpha byte first, so 0xFF means opaque and 0x00 fully transparent.
 */
package com.shop.common.ui.style

import androidx.compose.ui.graphics.Color

object AppColors {

    val colorPalette01 = Color(0xFF0A0A0A)
    val colorPalette02 = Color(0xFF424242)
    /**
     * Alpha 0x33 is 51 of 255, about 20% opacity, so this colour only tints what lies beneath it.
     */
    val colorPalette03 = Color(0x33FFCA00)
    val colorPalette04 = Color(0xFFFFFFFF)
    val colorPalette05 = Color(0x4DFFFFFF)
    val colorPalette06 = Color(0xFF0B0B0B)
    val colorPalette07 = Color(0x99000000)
    val colorPalette08 = Color(0xFFF93D66)
    val colorPalette09 = Color(0xFFFF3C38)
    val colorPalette10 = Color(0xFF1A1C2C)
    val colorPalette11 = Color(0xFF16BB4E)
    /**
     * With an alpha byte of 0x00 this is fully transparent, so its RGB bytes have no visible
     * effect when drawn.
     */
    val colorPalette12 = Color(0x00FF0000)
    val colorPalette13 = Color(0xFF333333)
    val colorPalette14 = Color(0x80EAEAEA)
    val colorPalette15 = Color(0xFFDBDBDB)
    val colorPalette16 = Color(0x33000000)
    val colorPalette17 = Color(0x80000000)
    val colorPalette18 = Color(0xCC000000)
    val colorPalette19 = Color(0xFFF4F6FA)
    val colorPalette20 = Color(0x80FFFFFF)
    val colorPalette21 = Color(0xCCFFFFFF)
    val colorPalette22 = Color(0xFFF54068)
    val colorPalette23 = Color(0xFF98DA45)
    val colorPalette24 = Color(0xFF6937E2)
    val colorPalette25 = Color(0xFFF7FFD8)
    val colorPalette26 = Color(0xFFD62A51)
    val colorPalette27 = Color(0xFF2E2D2D)
    /**
     * This is the only field declared var, so any code can assign it and later reads return the
     * assigned value; until then it equals colorPalette40.
     */
    var colorPalette28 = Color(0xFFEDEDED)
    val colorPalette29 = Color(0xFFFFCE00)
    val colorPalette30 = Color(0xFFD62A51)
    val colorPalette31 = Color(0xFF16BB4E)
    val colorPalette32 = Color(0xFFE8E8E8)
    val colorPalette33 = Color(0x20F93D66)
    val colorPalette34 = Color(0xFF606060)
    val colorPalette35 = Color(0xFFFFF0F0)
    val colorPalette36 = Color(0x1A8633FF)
    val colorPalette37 = Color(0xFF424242)
    val colorPalette38 = Color(0xFF757575)
    val colorPalette39 = Color(0xFFF5F5F5)
    val colorPalette40 = Color(0xFFEDEDED)
    /**
     * This has the same value as colorPalette01 but is a separate field, so editing one literal
     * leaves the other unchanged; the same holds for 02/37, 11/31, 26/30 and 39/43.
     */
    val colorPalette41 = Color(0xFF0A0A0A)
    val colorPalette42 = Color(0x1A0A0A0A)
    val colorPalette43 = Color(0xFFF5F5F5)
    val colorPalette44 = Color(0xFFC2C2C2)
    val colorPalette45 = Color(0xFF4CAF50)
    val colorPalette46 = Color(0x0D692BE1)
    val colorPalette47 = Color(0x0DFFCA00)
    val colorPalette48 = Color(0xFF008000)

    /**
     * Colours named by their use. Where a caller reads a colour both as a property and as a call,
     * both forms give the same value.
     */
    val brandText = Color(0xFFFFFFFF)
    /**
     * Named colours are literals, not references to palette fields, so editing a palette entry
     * does not change them even where values match, as buttonBackground and colorPalette01 do.
     */
    val buttonBackground = Color(0xFF0A0A0A)
    val cardBackground = Color(0xFFFFFFFF)
    val colorG = Color(0xFFFFF8E1)
    val descriptionColor = Color(0xFFDBDBDB)
    val discountColor = Color(0xFF16BB4E)
    val discountTagColor = Color(0xFFF93D66)
    val divider = Color(0xFFE8E8E8)
    val dividerColor = Color(0xFFE8E8E8)
    val dragHandleColor = Color(0xFFC2C2C2)
    val fontColor = Color(0xFF0A0A0A)
    val footerBackground = Color(0x99000000)
    val getProgressColor = Color(0xFFE8E8E8)
    val gray77 = Color(0xFF777777)
    val onSurface = Color(0xFFFFFFFF)
    /**
     * Alpha 0x99 is 153 of 255, 60% opacity, so content under it stays partly visible.
     */
    val outOfStockBackground = Color(0x99FFFFFF)
    val pdpProgressBackgroundColor = Color(0xFF16BB4E)
    val priceColor = Color(0xFF0A0A0A)
    val priceText = Color(0xFFFFFFFF)
    val primaryTextColor = Color(0xFF0A0A0A)
    val productNameColor = Color(0xFFFFFFFF)
    val ratingIconTint = Color(0xFFFFFFFF)
    val ratingTextColor = Color(0xFF16BB4E)
    val soldOutTextColor = Color(0xFF757575)
    val strikePriceColor = Color(0xFF757575)
    val surface = Color(0xFFFFFFFF)
    val textPrimary = Color(0xFFFFFFFF)
    val textTitle = Color(0xFF0A0A0A)
    val timerTextColor = Color(0xFFFFFFFF)
    val titleTextColor = Color(0xFF0A0A0A)

    fun titleTextColor() = titleTextColor
    /**
     * These build a new Color on each call; Color is a value class, so every call yields an equal
     * value, and a change belongs in the function body.
     */
    fun captionTextColor() = Color(0xFF757575)
    fun getAppBackgroundColor() = Color(0xFFF4F6FA)
    fun getAppSurfaceColor() = Color(0xFFFFFFFF)
    fun greyColor900() = Color(0xFF212121)
    fun sectionTitleColor() = Color(0xFF0A0A0A)
    fun subtitleTextColor() = Color(0xFF424242)
    fun videoCardTitleColor() = Color(0xFFFFFFFF)
}
