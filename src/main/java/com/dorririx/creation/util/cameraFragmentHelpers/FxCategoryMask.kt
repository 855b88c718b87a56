/*
 * Maps the filter, effect and background categories to single bits so that a combination fits in
 * one Int. Unknown category names, and any story mode other than 4, fall back to all three bits,
 * 0x07.
 */
package com.dorririx.creation.util.cameraFragmentHelpers

enum class FxCategoryMask(val mask : Int) {
    CAT_FILTER(0x01), CAT_EFFECT(0x02), CAT_BACKGROUND(0x04);

    companion object {
        private val DEFAULT_MASK = CAT_FILTER.mask or CAT_EFFECT.mask or CAT_BACKGROUND.mask
        fun getDefaultMask(): Int {
            return DEFAULT_MASK
        }

        /**
         * Matching is exact and case-sensitive on the three names.
         */
        fun getMaskForCategoryType(catType: String): Int {
            return when (catType) {
                "PRE_FILTERS" -> CAT_FILTER.mask
                "PRE_EFFECTS" -> CAT_EFFECT.mask
                "PRE_BACKGROUNDS" -> CAT_BACKGROUND.mask
                else -> getDefaultMask()
            }
        }

        fun getMaskForStoryType(fxMode: Int): Int {
            return when (fxMode) {
                // filter-only mode
                4 -> CAT_FILTER.mask
                else -> getDefaultMask()
            }
        }
    }
}
