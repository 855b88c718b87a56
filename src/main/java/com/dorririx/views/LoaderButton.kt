/*
 * A button that overlays a centred label and a white progress spinner in one FrameLayout. The
 * label's text, size and colour come from XML attributes. showLoading and hideLoading switch which
 * child is visible and whether taps register, and the spinner starts hidden.
 */
package com.dorririx.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.dorririx.ads.R
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.core.util.DimenUtils

class LoaderButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context,
    attrs,
    defStyleAttr) {

    private lateinit var textView: TextView
    private lateinit var progressBar: ProgressBar

    init {
        textView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            typeface = ResourcesCompat.getFont(context, R.font.urbanist_extrabold)
        }
        progressBar = ProgressBar(context).apply {
            // Full width but 20 units tall after conversion to pixels, centred so the spinner sits
            // over the label.
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.toPx(20f)).apply {
                gravity = Gravity.CENTER
            }
            // Tints the indeterminate drawable white so it shows on the same background as the
            // white text.
            this.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }

        attrs?.let {
            with(context.obtainStyledAttributes(it, com.dorririx.core.R.styleable.LoaderButton, defStyleAttr, 0)) {
                // If no labelText is set, the label stays empty until setText is called.
                getString(com.dorririx.core.R.styleable.LoaderButton_labelText)?.let {
                    textView.text = it
                }
                // getDimension returns pixels, and setTextSize(float) reads sp, hence pxToSp; the
                // default is 14 sp given in pixels.
                textView.setTextSize(DimenUtils.pxToSp(getDimension(com.dorririx.core.R.styleable.LoaderButton_labelTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics))))
                textView.setTextColor(getColor(com.dorririx.core.R.styleable.LoaderButton_labelTextColor, Color.WHITE))
                recycle()
            }
        }

        // The progress bar is added second, so it is drawn above the text when both are visible.
        addView(textView)
        addView(progressBar)

        progressBar.hide()
    }

    fun showLoading() {
        progressBar.show()
        textView.hide()
        // A view that is not clickable does not turn taps into clicks, which blocks repeat presses
        // during loading. hideLoading turns clicks back on.
        isClickable = false
    }

    fun hideLoading() {
        progressBar.hide()
        textView.show()
        isClickable = true
    }

    fun setText(text: String) {
        textView.setText(text)
    }
}
