/*
 * A compound view that inflates a layout holding an image and a CircularWrapTextView, fills both
 * from XML attributes when present, and rotates only the text around the image with a loaded
 * animation that the caller starts and stops.
 */
package com.dorririx.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.R

class ImageTextWrapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val image: ImageView
    val textView: CircularWrapTextView

    init {
        val view = inflate(context, R.layout.image_text_wrap_view, this)
        // The non-null assertions make construction throw if the inflated layout lacks either id.
        image = view.findViewById<ImageView>(R.id.wrapped_img)!!
        textView = view.findViewById<CircularWrapTextView>(R.id.circular_text)!!
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ImageTextWrapView, defStyleAttr, 0)
            val circularText = typedArray.getString(R.styleable.ImageTextWrapView_circularText)
                ?: ""
            textView.setText(circularText)
            image.setImageResource(typedArray.getResourceId(R.styleable.ImageTextWrapView_imgRes, 0))
            typedArray.recycle()
        }
    }

    fun startRotateAnimation() {
        val anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim).apply {
            // fillAfter keeps the text at its last rotated pose after the animation ends, until
            // stopRotateAnimation clears it.
            fillAfter = true
        }
        textView.startAnimation(anim)
    }

    fun stopRotateAnimation() {
        textView.clearAnimation()
    }

    fun setImageRes(res: Int) {
        image.setImageResource(res)
    }

    fun setText(textArray: ArrayList<String>) {
        textView.setText(textArray)
    }
}
