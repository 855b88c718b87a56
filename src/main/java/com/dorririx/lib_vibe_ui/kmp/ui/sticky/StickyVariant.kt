/*
 * A closed set of four singleton variants, so a when over them can be exhaustive.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

sealed class StickyVariant {
    object First : StickyVariant()
    object Second : StickyVariant()
    object Third : StickyVariant()
    object Fourth : StickyVariant()
}
