/*
 * A profile image and a name, filled in by `bindUser`.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.BulkFollowUserCardBinding
import com.dorririx.common.imageLoading.loadImage

class BulkFollowUserCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    private val binding: BulkFollowUserCardBinding

    init {
        binding =
            BulkFollowUserCardBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Both values are passed on as given, so null values go to `loadImage` and the text view as
     * they are.
     */
    fun bindUser(imageUrl: String?, name: String?) {
        binding.imageView.loadImage(imageUrl)
        binding.name.text = name
    }
}
