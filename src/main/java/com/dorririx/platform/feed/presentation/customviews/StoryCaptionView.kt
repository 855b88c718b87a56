/*
 * Shows a story caption cut to a line limit, with an ellipsis at the end and tappable links.
 * setCaptionData stores the caption items, the limit and a see-more handler. postTruncate defers
 * truncateText until after layout. truncateText rewrites the text, then applyCaptionLinks and
 * linkEllipsis lay URLSpans over the new text. A blank link, used for the ellipsis, calls the
 * see-more handler, and other links go to the notification handler. Empty text or any exception
 * hides the view.
 */
package com.dorririx.platform.feed.presentation.customviews

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import caption.CaptionItem
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.platform.R
import com.dorririx.core.extentions.orZero
import com.dorririx.platform.base.extentions.rangeOf
import com.dorririx.platform.di.PlatformComponentHolder
import notification.NotificationHandler

class StoryCaptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var eid: String? = null
    private var displayedText: String? = null
    private var captionItems: List<CaptionItem>? = null
    /**
     * Zero or less keeps only the first line; see truncateText.
     */
    private var maxLines: Int = 1

    /**
     * Replaced in init by the EllipsizedTextView ellipsis attribute when the view is inflated with
     * one.
     */
    var ellipsis: String = getDefaultEllipsis().toString()
    private var handleSeemMoreClick: () -> Unit = {}

    /**
     * Resolved on first use, that is, on the first tap of a non-blank link. The component holder's
     * componentFlow must be set by then, or the non-null assertion throws.
     */
    private val notificationHandlerLazy = lazy {
        val componentFlow = PlatformComponentHolder.componentFlow
        componentFlow!!().notificationHandler()
    }

    val notificationHandler: NotificationHandler by notificationHandlerLazy

    private fun getDefaultEllipsis(): Char = Typography.ellipsis

    private fun ensureLinkMovement(textView: TextView) {
        val movement = textView.movementMethod
        // A LinkMovementMethod is installed only when links are clickable, so that the spans
        // receive taps.
        if (movement == null || movement !is LinkMovementMethod) {
            if (textView.linksClickable) {
                textView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    private fun addLinkWithRange(
        textView: TextView,
        eid: String,
        start: Int,
        end: Int
    ) {
        // Each call rebuilds the view's current text as a spannable, so links added by earlier
        // calls carry over to the next one.
        val spannable = textView.text.let { SpannableString.valueOf(it) }
        applyLink(
            eid, start, end, spannable
        ) {
            // The ellipsis link is added with an empty url, which routes its tap to the see-more
            // handler instead of the notification handler.
            if (it.isNullOrBlank()){
                handleSeemMoreClick()
            }else{
                notificationHandler.handle(context, it, null)
            }
        }
        textView.setText(spannable)
        ensureLinkMovement(textView)
    }

    private fun applyLink(
        url: String, start: Int, end: Int, spannable: Spannable, callback: (String) -> Unit
    ) {
        // callback is called with url as string on click of the link
        object : URLSpan(url) {
            override fun onClick(widget: View) {
                callback(url)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Link text is drawn in the view's default text colour with no underline, so it
                // looks like the rest of the caption.
                ds.color = textColors.defaultColor
                ds.isUnderlineText = false
            }
        }.let {
            // Bounds outside the current text are skipped without error. For example, an item
            // range ending at 80 in text cut to 40 characters gets no span.
            if (start in 0..spannable.length && end in 0..spannable.length) {
                spannable.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private fun linkEllipsis(linkEd: String) {
        linkEd.rangeOf(ellipsis).let {
            // One is added to the range's last index to make an exclusive end. With 38 kept
            // characters, a space and a one-character ellipsis, the ellipsis sits at 39 and the
            // span covers 39 to 40.
            addLinkWithRange(this, "", orZero(it?.start), orZero(it?.last?.plus(1)))
        }
    }

    /**
     * Item ranges are applied to the truncated text, so links that fall past the cut are dropped
     * by applyLink's bounds check.
     */
    private fun applyCaptionLinks() {
        captionItems?.forEach {
            addLinkWithRange(
                this, it.link, it.range.first, it.range.last
            )
        }
    }

    init {
        attrs?.let {
            val array = context.theme.obtainStyledAttributes(
                it, R.styleable.EllipsizedTextView, 0, 0
            )

            ellipsis = array.getString(
                R.styleable.EllipsizedTextView_ellipsis
            ) ?: getDefaultEllipsis().toString()

            // The TypedArray is recycled once the attribute has been read.
            array.recycle()
        }
    }

    fun postTruncate(eid: String) {
        // Posting waits until the view has been laid out, because truncateText reads layout and
        // lineCount.
        post { truncateText(this, eid) }
    }

    /**
     * These values only take effect on the next truncation, so this must be called before
     * postTruncate.
     */
    fun setCaptionData(
        captionItems: List<CaptionItem>?, maxLinesOfCaption: Int, handleSeemMoreClick: () -> Unit
    ) {
        this.captionItems = captionItems
        this.maxLines = maxLinesOfCaption
        this.handleSeemMoreClick = handleSeemMoreClick
    }

    companion object {
        // Cuts the text after the allowed lines, appends the ellipsis and makes the links clickable
        private fun truncateText(textView: StoryCaptionView, eid: String) {
            try {
                if (textView.text.isNullOrBlank()) {
                    textView.hide()
                    return
                }
                // A limit of zero or less is handled as one line, and the ellipsis is added even
                // when the text already fits.
                if (textView.maxLines <= 0) {
                    val lineEndIndex = textView.layout.getLineEnd(0)
                    // The ellipsis length and the space are subtracted to make room for them. For a
                    // line ending at index 40 and a one-character ellipsis, 38 characters are kept, then " …".
                    textView.displayedText = "${
                        textView.text.subSequence(
                            0, (lineEndIndex - textView.ellipsis.length - 1).coerceAtLeast(0)
                        )
                    } ${textView.ellipsis}"
                } else if (textView.lineCount > textView.maxLines) {
                    // getLineEnd takes a zero-based line number, so maxLines 2 cuts at the end of
                    // the second line, using the same arithmetic as above.
                    val lineEndIndex = textView.layout.getLineEnd(textView.maxLines - 1)

                    textView.displayedText = "${
                        textView.text.subSequence(
                            0, (lineEndIndex - textView.ellipsis.length - 1).coerceAtLeast(0)
                        )
                    } ${textView.ellipsis}"
                } else {
                    textView.displayedText = textView.text.toString()
                }
                // Links are applied after setText, because the rewritten text replaces the
                // previous spans. The ellipsis link is added last.
                textView.setText(textView.displayedText)
                textView.show()
                textView.applyCaptionLinks()
                textView.linkEllipsis(textView.text.toString())
                // eid is set only after a successful truncation, so a caption that failed keeps
                // its previous eid.
                textView.eid = eid
            } catch (_: Exception) {
                // Any failure, such as reading a null layout, hides the caption.
                textView.hide()
            }
        }
    }
}
