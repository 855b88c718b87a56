/*
 * Supplies the app's Compose sizes as members of AppDimens' companion object, so screens read them
 * as AppDimens.name without creating an instance. Private Dp and sp constants named by their
 * amount back the lower-case getters such as dp16 and sp14. The use-named sizes after them carry
 * their own literals instead, and some of these are also offered as a function that returns the
 * same value. Dp values go to layout modifiers and sp values to text; the two are distinct types
 * and cannot be swapped. The spacing property returns the companion itself, which gives a second
 * path to every public member.
 */
package com.shop.common.ui.style

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Every member is in the companion, which is initialised once on first access; the class body
 * declares nothing, so an instance would carry no sizes.
 */
class AppDimens {
    companion object {
        /**
         * Private constants named by their amount. Only those with a matching lower-case getter
         * below can be reached from outside the companion, so a new public size needs both a
         * constant and a getter.
         */
        private val Dp0 = 0.dp
        private val Dp1 = 1.dp
        private val Dp2 = 2.dp
        private val Dp3 = 3.dp
        private val Dp4 = 4.dp
        private val Dp5 = 5.dp
        private val Dp6 = 6.dp
        private val Dp7 = 7.dp
        private val Dp8 = 8.dp
        private val Dp9 = 9.dp
        private val Dp10 = 10.dp
        private val Dp12 = 12.dp
        private val Dp13 = 13.dp
        private val Dp14 = 14.dp
        private val Dp15 = 15.dp
        private val Dp16 = 16.dp
        private val Dp18 = 18.dp
        private val Dp20 = 20.dp
        private val Dp22 = 22.dp
        private val Dp23 = 23.dp
        private val Dp24 = 24.dp
        private val Dp25 = 25.dp
        private val Dp27 = 27.dp
        private val Dp28 = 28.dp
        private val Dp30 = 30.dp
        private val Dp32 = 32.dp
        private val Dp34 = 34.dp
        private val Dp35 = 35.dp
        private val Dp36 = 36.dp
        private val Dp37 = 37.dp
        private val Dp38 = 38.dp
        private val Dp40 = 40.dp
        private val Dp42 = 42.dp
        private val Dp44 = 44.dp
        private val Dp47 = 47.dp
        private val Dp48 = 48.dp
        private val Dp50 = 50.dp
        private val Dp52 = 52.dp
        private val Dp55 = 55.dp
        private val Dp56 = 56.dp
        private val Dp58 = 58.dp
        private val Dp60 = 60.dp
        private val Dp64 = 64.dp
        private val Dp66 = 66.dp
        private val Dp70 = 70.dp
        private val Dp74 = 74.dp
        private val Dp76 = 76.dp
        private val Dp79 = 79.dp
        private val Dp80 = 80.dp
        private val Dp85 = 85.dp
        private val Dp90 = 90.dp
        private val Dp91 = 91.dp
        private val Dp94 = 94.dp
        private val Dp100 = 100.dp
        private val Dp110 = 110.dp
        private val Dp108 = 108.dp
        private val Dp115 = 115.dp
        private val Dp120 = 120.dp
        private val Dp126 = 126.dp
        private val Dp130 = 130.dp
        private val Dp136 = 136.dp
        private val Dp140 = 140.dp
        private val Dp150 = 150.dp
        private val Dp158 = 158.dp
        private val Dp160 = 160.dp
        private val Dp180 = 180.dp
        private val Dp185 = 185.dp
        private val Dp190 = 190.dp
        private val Dp200= 200.dp
        private val Dp224 = 224.dp
        private val Dp236 = 236.dp
        private val Dp240 = 240.dp
        private val Dp260 = 260.dp
        private val Dp266 = 266.dp
        private val Dp284 = 284.dp
        private val Dp292 = 292.dp
        private val Dp310 = 310.dp
        private val Dp326 = 326.dp
        private val Dp346 = 346.dp
        private val Dp456 = 456.dp
        private val Dp400 = 400.dp
        private val Dp460 = 460.dp
        private val Dp480 = 480.dp
        private val Dp500 = 500.dp
        private val Dp1500 = 1500.dp

        /**
         * These are sp rather than dp, so they follow the user's font scale, while the Dp
         * constants do not.
         */
        private val Sp8 = 8.sp
        private val Sp10 = 10.sp
        private val Sp12 = 12.sp
        private val Sp13 = 13.sp
        private val Sp14 = 14.sp
        private val Sp16 = 16.sp
        private val Sp18 = 18.sp
        private val Sp20 = 20.sp
        private val Sp22 = 22.sp
        private val Sp24 = 24.sp
        private val Sp30 = 30.sp
        private val Sp40 = 40.sp
        /**
         * This holds the same 56.dp as Dp56 but is a separate constant, so dpDefault and dp56 are
         * equal only while both literals match.
         */
        private val DpDefault = 56.dp

        /**
         * These getters have no backing field and each read returns its private constant, so
         * changing Dp16 changes dp16. The lower-case name follows the amount, for example dp16
         * returns Dp16, which is 16.dp.
         */
        val dpDefault get() = DpDefault
        val dp100 get() = Dp100
        val dp10 get() = Dp10
        val dp1 get() = Dp1
        val dp200 get() = Dp200
        val dp110 get() = Dp110
        val dp115 get() = Dp115
        val dp12 get() = Dp12
        val dp140 get() = Dp140
        val dp15 get() = Dp15
        val dp150 get() = Dp150
        val dp190 get() = Dp190
        val dp16 get() = Dp16
        val dp18 get() = Dp18
        val dp20 get() = Dp20
        val dp25 get() = Dp25
        val dp2 get() = Dp2
        val dp0 get() = Dp0
        val dp23 get() = Dp23
        val dp24 get() = Dp24
        val dp30 get() = Dp30
        val dp32 get() = Dp32
        val dp36 get() = Dp36
        val dp60 get() = Dp60
        val dp28 get() = Dp28
        val dp38 get() = Dp38
        val dp4 get() = Dp4
        val dp5 get() = Dp5
        val dp42 get() = Dp42
        val dp48 get() = Dp48
        val dp56 get() = Dp56
        val dp50 get() = Dp50
        val dp6 get() = Dp6
        val dp34 get() = Dp34
        val dp76 get() = Dp76
        val dp74 get() = Dp74
        val dp14 get() = Dp14
        val dp90 get() = Dp90
        val dp40 get() = Dp40
        val dp80 get() = Dp80
        val dp44 get() = Dp44
        val dp66 get() = Dp66
        val dp8 get() = Dp8
        val dp500 get() = Dp500

        val sp14 get() = Sp14
        val sp8 get() = Sp8
        val sp18 get() = Sp18
        val sp24 get() = Sp24
        val sp22 get() = Sp22
        val sp20 get() = Sp20
        val sp10 get() = Sp10
        val sp12 get() = Sp12
        val sp16 get() = Sp16

        /**
         * Named sizes used by the screens. Where a caller reads a size both as a property and as a
         * call, both forms give the same value.
         */
        val BadgeBottomPadding get() = 4.dp
        val BadgeWidth get() = 60.dp
        val ButtonCornerRadius get() = 8.dp
        val baselinePadding get() = 4.dp
        val blockSpacing get() = 16.dp
        val bottomBarCornerRadius get() = 16.dp
        val bottomCtaHeight get() = 48.dp
        val bottomTextTopPadding get() = 4.dp
        val brandNameBottomPadding get() = 4.dp
        val brandNamePadding get() = 4.dp
        val buttonHeight get() = 48.dp
        val buttonHorizontalPadding get() = 16.dp
        val buttonPadding get() = 8.dp
        val buttonSize get() = 40.dp
        val buttonTopPadding get() = 8.dp
        val cardBottomPadding get() = 16.dp
        val cardContentPadding get() = 16.dp
        val cardInset get() = 12.dp
        val cardPadding get() = 8.dp
        val cardRowHeight get() = 48.dp
        val cardSpacing get() = 8.dp
        val closeIconSize get() = 24.dp
        val columnSpacing get() = 8.dp
        val contentPadding get() = 16.dp
        val couponIconSize get() = 24.dp
        val ctaCornerRadius get() = 20.dp
        val ctaOuterPadding get() = 4.dp
        val ctaWidth get() = 120.dp
        val detailBottomPadding get() = 8.dp
        val detailEndPadding get() = 8.dp
        val diagonalIconSize get() = 24.dp
        val dividerHeight get() = 1.dp
        val dividerStartSpacing get() = 8.dp
        val dividerThickness get() = 1.dp
        val dividerWidth get() = 1.dp
        val dragHandleHeight get() = 4.dp
        val dragHandleWidth get() = 40.dp
        val fieldSpacing get() = 12.dp
        val footerHeight get() = 56.dp
        val frameGameLarge get() = 160.dp
        val genderImageSize get() = 80.dp
        val horizontal get() = 16.dp
        val iconPadding get() = 8.dp
        val imageHorizontalPadding get() = 8.dp
        val largeCardHeight get() = 240.dp
        val largeCardWidth get() = 160.dp
        val largeSpacing get() = 24.dp
        /**
         * medium, mediumPadding, contentPadding, horizontal and several others are all 16.dp but
         * are defined independently, so changing one leaves the others as they are.
         */
        val medium get() = 16.dp
        val mediumAndHalf get() = 24.dp
        val mediumPadding get() = 16.dp
        val muteButtonEndPadding get() = 8.dp
        val muteButtonTopPadding get() = 8.dp
        val padding get() = 8.dp
        val paddingSmall get() = 8.dp
        val paymentIconHeight get() = 24.dp
        val paymentIconWidth get() = 36.dp
        val priceSpacing get() = 4.dp
        val productNameWidth get() = 120.dp
        val progressBarHeight get() = 4.dp
        /**
         * pt3 to pt38 are Dp, while pt8 and pt9 further down are sp, so this prefix does not tell
         * which unit a member has.
         */
        val pt3 get() = 3.dp
        val pt6 get() = 6.dp
        val pt10 get() = 10.dp
        val pt24 get() = 24.dp
        val pt38 get() = 38.dp
        val quantityBoxSize get() = 32.dp
        val quantityRowHeight get() = 40.dp
        val ratingDividerHeight get() = 40.dp
        val ratingPadding get() = 4.dp
        val reviewPhotoSize get() = 64.dp
        val ribbonOuterPadding get() = 8.dp
        val ribbonTailPadding get() = 4.dp
        val rowSpacing get() = 8.dp
        val screenHorizontalPadding get() = 16.dp
        val sizeActionHeight get() = 40.dp
        val sizeActionHorizontalPadding get() = 12.dp
        val sizeActionVerticalPadding get() = 8.dp
        val sizeLabelBottomPadding get() = 4.dp
        val small get() = 8.dp
        val smallMedium get() = 12.dp
        val smallPadding get() = 8.dp
        val smallSpacing get() = 8.dp
        val spacerHeight get() = 8.dp
        val spacingMedium get() = 12.dp
        val spacingSmall get() = 8.dp
        val spacingXSmall get() = 4.dp
        val startPadding get() = 16.dp
        val textVerticalPadding get() = 4.dp
        val tickIconSize get() = 16.dp
        val tinySpacing get() = 4.dp
        val titleWidth get() = 120.dp
        val toolbarHeight get() = 56.dp
        val top get() = 8.dp
        val uploadIconSize get() = 24.dp
        val vertical get() = 8.dp
        val vertical16 get() = 16.dp
        val verticalSpacing get() = 8.dp
        val width get() = 120.dp
        val borderWidth get() = 1.dp
        /**
         * Kotlin keeps properties and functions in separate namespaces, so a function can share a
         * property's name. Each such function returns its property, so editing the getter changes
         * both forms; the pairs down to titleSpacing work the same way.
         */
        fun borderWidth() = borderWidth
        val cardHeight get() = 200.dp
        fun cardHeight() = cardHeight
        val cornerRadius get() = 8.dp
        fun cornerRadius() = cornerRadius
        val horizontalPadding get() = 16.dp
        fun horizontalPadding() = horizontalPadding
        val iconSize get() = 24.dp
        fun iconSize() = iconSize
        val imageCornerRadius get() = 8.dp
        fun imageCornerRadius() = imageCornerRadius
        val imageHeight get() = 56.dp
        fun imageHeight() = imageHeight
        val imageWidth get() = 56.dp
        fun imageWidth() = imageWidth
        val itemSpacing get() = 8.dp
        fun itemSpacing() = itemSpacing
        val outerPadding get() = 16.dp
        fun outerPadding() = outerPadding
        val sectionSpacing get() = 16.dp
        fun sectionSpacing() = sectionSpacing
        val titleSpacing get() = 8.dp
        fun titleSpacing() = titleSpacing
        /**
         * From here the functions have no property with the same name, and each returns its own
         * literal on every call.
         */
        fun cardCornerRadius() = 8.dp
        fun cardWidth() = 150.dp
        fun headerSpacing() = 8.dp
        fun iconEndPadding() = 16.dp
        fun imageEndPadding() = 8.dp
        fun imageStartPadding() = 8.dp
        fun innerPadding() = 8.dp
        fun optionHeight() = 40.dp
        fun optionWidth() = 40.dp
        fun overlayHorizontalPadding() = 8.dp
        fun overlayVerticalPadding() = 4.dp
        fun paddingMedium() = 16.dp
        /**
         * productCardHeight() is 300.dp and has no matching private constant, so it is kept only
         * here.
         */
        fun productCardHeight() = 300.dp
        fun radius() = 8.dp
        fun sectionPadding() = 16.dp
        fun spacing() = 8.dp
        fun videoCardCornerRadius() = 8.dp
        fun videoCardHeight() = 240.dp
        fun videoCardTitleHeight() = 40.dp
        fun videoCardTitlePadding() = 8.dp
        fun videoCardWidth() = 160.dp
        fun youHeight() = 200.dp
        fun youWidth() = 150.dp
        /**
         * From here the sizes are TextUnit in sp. They suit fontSize or lineHeight and cannot be
         * passed where a Dp is expected, such as Modifier.padding.
         */
        val ButtonTextSize get() = 14.sp
        val bodyFontSize get() = 14.sp
        val brandTextSize get() = 12.sp
        val descriptionTextSize get() = 12.sp
        val detailTextSize get() = 12.sp
        val disclaimerTextSize get() = 10.sp
        /**
         * gridLineHeight 16.sp paired with gridTextSize 12.sp leaves 4.sp of line height above the
         * glyph size.
         */
        val gridLineHeight get() = 16.sp
        val gridTextSize get() = 12.sp
        val header20 get() = 20.sp
        val headerFontSize get() = 18.sp
        val labelTextSize get() = 14.sp
        val mediumFontSize get() = 14.sp
        val mediumSize get() = 14.sp
        val priceTextSize get() = 16.sp
        val primaryTextSize get() = 14.sp
        val secondary get() = 14.sp
        val secondaryTextSize get() = 12.sp
        val spDefault get() = 16.sp
        val subtitle16 get() = 16.sp
        val tertiary get() = 12.sp
        val textSizeLarge get() = 18.sp
        val textSizeSmall get() = 12.sp
        val throughButtonText get() = 14.sp
        val titleFontSize get() = 14.sp
        val pt8 get() = 8.sp
        val pt9 get() = 9.sp
        val bodyTextSize get() = 14.sp
        /**
         * This returns the bodyTextSize property, so both forms give 14.sp and only the getter
         * needs editing; titleTextSize() below does the same for 16.sp.
         */
        fun bodyTextSize() = bodyTextSize
        val titleTextSize get() = 16.sp
        fun titleTextSize() = titleTextSize
        /**
         * Like the Dp functions above, these have no property with the same name and return a new
         * literal on each call.
         */
        fun headlineTextSize() = 20.sp
        fun sectionTitleSize() = 16.sp
        fun subTitleTextSize() = 12.sp
        fun videoCardTitleSize() = 14.sp

        /** Clip radius of the rating badge, in dp as TextWithIcon reads it. */
        val ratingIconSize = 12f

        /** The named dp and sp values above, read as AppDimens.spacing.dp16. */
        val spacing get() = this
    }
}
