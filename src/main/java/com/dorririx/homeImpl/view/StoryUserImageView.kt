/*
 * Draws a round avatar of a given size from an image URL, a fallback drawable or initials on a
 * coloured circle. bind is the entry point: it sizes both child views to the same square, sets the
 * initials when given and then loads or hides the image view. The fallback drawable is passed on
 * only when there are no initials.
 */
package com.dorririx.homeImpl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import callbacks.EventCallbacks
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setSize
import com.dorririx.common.extentions.show
import com.dorririx.core.R
import com.dorririx.core.imageLoading.loadImageWithPlaceholder
import ui.binding.StoryUserImageBinding

class StoryUserImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: StoryUserImageBinding

    /**
     * When set, this value is passed to setBackgroundResource in place of the hashed choice for
     * every name.
     */
    var initialsBgColor: Int? = null

    init {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val inflater = LayoutInflater.from(context)
        binding = StoryUserImageBinding.inflate(inflater, this, true)
    }

    private fun bindInitials(userInitials: String?) {
        if (userInitials == null)
            return

        val backgroundArray = intArrayOf(
            R.drawable.circular_pink_bg,
            R.drawable.circular_green_bg,
            R.drawable.circular_yellow_bg,
            R.drawable.circular_purple_bg
        )

        // The remainder keeps the sign of hashCode, so it lies in -3..3, and abs maps it to 0..3;
        // for example, a hash of -7 gives -7 % 4 = -3, hence index 3 and the purple circle. The
        // same initials always get the same colour.
        val backgroundIndex = Math.abs(userInitials.hashCode() % backgroundArray.size)
        binding.userInitials.text = userInitials
        binding.userInitials.setBackgroundResource(
            initialsBgColor ?: backgroundArray[backgroundIndex]
        )
    }

    private fun loadImage(image: String?, size: Int, fallbackImage: Int?) {
        val userImage = binding.userImage
        userImage.show()

        // A URL that contains "default" is handled as if there were no image.
        if (image.isNullOrEmpty() || image.contains("default")) {
            if (fallbackImage != null) {
                userImage.setImageResource(fallbackImage)
            } else {
                userImage.hide()
            }
        } else {
            userImage.loadImageWithPlaceholder(
                image,
                object : EventCallbacks {
                    // This callback hides the image view, and the second callback does nothing.
                    override fun notifyFirst(vararg data: Any) {
                        binding.userImage.hide()
                    }

                    override fun notifySecond(vararg data: Any) {
                    }

                },
                CircleCrop(),
                size,
                size,
                R.drawable.circular_drawable_with_radius,
            )

        }
    }

    fun bind(
        imageUrl: String?,
        userInitials: String?,
        size: Int,
        fallbackImage: Int? = null
    ) {
        // Only all three being null hides the whole view; an empty initials string still counts as
        // present here.
        if (imageUrl == null && userInitials == null && fallbackImage == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        setSize(size)
        binding.userInitials.layoutParams =
            ConstraintLayout.LayoutParams(size, size)
        binding.userImage.layoutParams = ConstraintLayout.LayoutParams(size, size)
        bindInitials(userInitials)
        loadImage(
            imageUrl,
            size,
            if (userInitials.isNullOrEmpty()) fallbackImage else null
        )
    }

}
