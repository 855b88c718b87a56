/*
 * Turns a nullable string into a SpannableStringBuilder whose listed substrings open their URL
 * when tapped; a null receiver yields null. Each CustomSpannableStringModel is located at the
 * first occurrence of its stringName and wrapped in a UrlClickableSpan subclass. That subclass's
 * onClick hands the URL to the launcher obtained from LoginComponentHolder.
 */
package app.signup

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import com.dorririx.core.util.UrlClickableSpan
import com.dorririx.loginImpl.di.LoginComponentHolder

fun String?.buildClickableSpannable(
    context: Context,
    customSpannableStringModelList: ArrayList<CustomSpannableStringModel>,
): SpannableStringBuilder? {
    return this?.let {
        SpannableStringBuilder(it).apply {
            // Only the first match is used, so two models with the same stringName mark the same
            // range.
            customSpannableStringModelList.forEach { customSpannableStringModel ->
                val startIndex = it.indexOf(
                    customSpannableStringModel.stringName
                )
                // For example, "Terms" found at index 10 gives the span 10..15. If stringName does
                // not occur, indexOf returns -1, and setSpan rejects the negative start.
                val endIndex = startIndex + customSpannableStringModel.stringName.length
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at
                // either edge.
                setSpan(object : UrlClickableSpan(
                    customSpannableStringModel.url,
                    customSpannableStringModel.color,
                    customSpannableStringModel.isUnderline
                ) {
                    override fun onClick(widget: View) {
                        // A blank URL makes the tap do nothing. On a non-blank tap, a null
                        // dependenciesProvider throws at the !!.
                        if (!customSpannableStringModel.url.isNullOrBlank()) {
                            LoginComponentHolder.dependenciesProvider!!.invoke()
                                .getActivityFragmentLauncher().openUrl(
                                    context,
                                    customSpannableStringModel.url
                                )
                        }
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
