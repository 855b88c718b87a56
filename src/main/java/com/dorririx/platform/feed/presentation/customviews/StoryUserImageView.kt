/*
 * Shows a user's avatar as a square of a given size, made of a text view that shows the name on a
 * coloured circle and an image view loaded from a URL. bindUser is the entry point: it sizes the
 * view and both children, then calls setInitials and then loadImage. The image view is hidden when
 * there is no URL and no fallback, or when loading fails. When the image, name and fallback are
 * all null, the whole view is removed from layout.
 */
package com.dorririx.platform.feed.presentation.customviews

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.i_2
import com.dorririx.core.imageLoading.loadUrl
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.core.util.ActionCallback
import com.dorririx.platform.R
import com.dorririx.platform.databinding.StoryUserImageBinding

class StoryUserImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // These are default wrap-content params. bindUser later replaces them with fixed-size
        // ConstraintLayout params.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val binding = StoryUserImageBinding.inflate(LayoutInflater.from(context), this, true)

    private fun setInitials(name: String?) {
        val colors = intArrayOf(
            R.drawable.circular_pink_bg,
            R.drawable.circular_green_bg,
            R.drawable.circular_yellow_bg,
            R.drawable.circular_purple_bg
        )
        // Keeps the colour index in 0..3 even for negative hashes, for example a remainder of -3
        // becomes (-3 + 4) % 4 = 1. A null name uses hash 0, which picks the first background.
        val mod = ((name?.hashCode() ?: 0) % 4 + 4) % 4
        binding.userInitials.text = name
        binding.userInitials.setBackgroundResource(colors[mod])
    }

    private fun loadImage(url: String?, size: Int, fallbackResId: Int?) {
        val image = binding.userImage
        // Shown first so that a hide from an earlier bind does not carry over to this one.
        image.show()

        if (!TextUtils.isEmpty(url)) {
            image.loadUrl(
                url,
                object : ActionCallback {
                    // A failed load hides the image view.
                    override fun onFailure(vararg data: Any?) {
                        binding.userImage.hide()
                    }

                    override fun onSuccess(vararg data: Any?) {
                    }
                }, i_2(),
                size, size,
                R.drawable.circular_drawable_with_radius
            )
        } else {
            // The local fallback drawable is used only when the URL is null or empty.
            if (fallbackResId != null) {
                binding.userImage.setImageResource(fallbackResId)
            } else {
                image.hide()
            }
        }
    }

    fun bindUser(profileImage: String?, name: String?, size: Int, fallbackResId: Int? = null) {
        // Only an all-null call hides the view. Empty strings are not null, so they still make it
        // visible.
        if (profileImage == null && name == null && fallbackResId == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        layoutParams = ConstraintLayout.LayoutParams(size, size)
        binding.userInitials.layoutParams = ConstraintLayout.LayoutParams(size, size)
        binding.userImage.layoutParams = ConstraintLayout.LayoutParams(size, size)

        setInitials(name)
        // The fallback is passed only when the name is null or empty, so when a name is present
        // and the URL is empty, the image view is hidden.
        loadImage(profileImage, size, if (!TextUtils.isEmpty(name)) null else fallbackResId)
    }
}
