/*
 * Holds nullable text, link, count and background-colour strings for a call-to-action.
 */
package app.profile.widget

data class CtaData(
        val text: String?,
        val url: String?,
        val subText: String?,
        val ctaText: String?,
        val countText: String?,

        val bgColor: String?
)
