/*
 * Holds a fixed, ordered list of ten color strings in a companion object, so callers read it
 * without creating an instance.
 */
package sq

class ThemeColors {

    companion object {
        val  colors: List<String> = listOf(
            "#FFFFB3F7",
            "#FFFD7CD9",
            "#FFDDB1FF",
            "#FFB67EFD",
            "#FFFFF8B6",
            "#FFFDE879",
            "#FF80F085",
            "#FF80F085",
            "#FFDAF9FF",
            "#FFA1ECFC",
        )
    }
}
