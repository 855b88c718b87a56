/*
 * Shows a user's avatar at a given square size, either as a loaded image or as text initials on a
 * colored circle. It hides itself when there is no URL, no initials and no fallback. bind sizes
 * both child views, sets the initials first and then lets bindImage load the URL. A fallback
 * drawable is used only when no initials are given.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import callbacks.Callback
import com.bumptech.glide.load.resource.bitmap.m_2
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setSize
import com.dorririx.common.extentions.show
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.core.R
import databinding.StoryUserImageViewBinding

class StoryUserImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Inflated with this FrameLayout as parent and attached to it.
     */
    private val binding: StoryUserImageViewBinding = StoryUserImageViewBinding.inflate(LayoutInflater.from(context), this, true)

    var initialsBgColor: Int? = null

    fun bind(imageUrl: String?, userInitials: String?, size: Int, fallbackImage: Int? = null) {
        if (imageUrl == null && userInitials == null && fallbackImage == null) {
            visibility = View.GONE

        } else {
            visibility = View.VISIBLE
            setSize(size)
            binding.userInitials.layoutParams = ConstraintLayout.LayoutParams(size, size)
            binding.userImage.layoutParams = ConstraintLayout.LayoutParams(size, size)
            bindInitials(userInitials)

            // The fallback drawable is passed on only when the initials are null or empty.
            bindImage(imageUrl, size, if (!TextUtils.isEmpty(userInitials)) null else fallbackImage)


        }
    }

    private fun bindInitials(initials:String?) {

        val color = intArrayOf(R.drawable.circular_pink_bg, R.drawable.circular_green_bg, R.drawable.circular_yellow_bg, R.drawable.circular_purple_bg)

        if (initials == null) {
            return
        }

        // hashCode can be negative, so the remainder lies in -3..3, and abs turns it into an index
        // from 0 to 3. The same initials always get the same color.
        val idx = Math.abs(initials.hashCode() % 4)

        binding.userInitials.text = initials

        // When initialsBgColor is set, it replaces the hashed color.
        binding.userInitials.setBackgroundResource(initialsBgColor?.let {
           it
        } ?: run {
          color[idx]
        })

    }

    private fun bindImage(image: String?, size: Int, fallbackImage: Int?) {
        binding.userImage.show()

        // Loads only URLs that are not empty and do not contain "default". A null URL makes the
        // contains check null, so the condition is false and the fallback branch runs.
        if (!TextUtils.equals(image, "") && image?.contains("default") == false) {

            binding.userImage.loadImage(image, object: Callback{
                override fun onError(vararg data: Any?) {
                    // A failed load hides the image view.
                    binding.userImage.hide()
                }

                override fun onSuccess(vararg data: Any?) {

                }
            }, m_2(), size, size, R.drawable.circular_drawable_with_radius)

        } else {

            fallbackImage?.let { fallbackImage->
                binding.userImage.setImageResource(fallbackImage)

            } ?: run {
                binding.userImage.hide()
            }
        }

    }

}
