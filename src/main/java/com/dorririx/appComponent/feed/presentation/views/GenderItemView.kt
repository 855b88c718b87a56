/*
 * A round, selectable gender option that shows an icon when one is given and the name text
 * otherwise. `bindItem` fills the view and clears the selection. The selection is stored in
 * `chosen`, and only `updateChosenState` redraws the outline. `setChosen` changes the flag alone.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import databinding.GenderItemViewBinding
import com.dorririx.appComponent.feed.data.models.GenderItem
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

open class GenderItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val binding: GenderItemViewBinding
    /**
     * Can differ from what is drawn after `setChosen`, until `updateChosenState` is called again.
     */
    private var chosen: Boolean = false
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    init {
        binding = GenderItemViewBinding.inflate(LayoutInflater.from(context), this, true)

        initView()
    }

    private fun initView() {
        binding.circle.background = GradientDrawable().apply {
            // A very large corner radius is clamped to a full pill or circle shape.
            cornerRadius = Float.MAX_VALUE
            setColor(resourceProvider.getColor(R.color.white_o_30))
        }
    }

    /**
     * A null item hides the whole view. A non-null item shows the icon if its URL is non-null and
     * the name if not, and each rebind resets the view to unchosen.
     */
    fun bindItem(item: GenderItem?) {
        item?.let {
            visibility = View.VISIBLE
            binding.name.text = it.getName()

            if(it.getIconUrl() != null) {
                binding.name.hide()
                binding.image.visibility = View.VISIBLE
                binding.image.loadImage(it.getIconUrl(), resize = true)
            }
            else {
                binding.image.hide()
                binding.name.visibility = View.VISIBLE
            }

            updateChosenState(false)
        } ?: hide()
    }

    fun isChosen(): Boolean {
        return chosen
    }

    fun updateChosenState(state: Boolean) {
        chosen = state
        // A new drawable with no fill is built on every call; the 3dp colored stroke is added only
        // when `state` is true.
        binding.root.background = GradientDrawable().apply {
            cornerRadius = Float.MAX_VALUE
            if(state)
                setStroke(DimensionUtils.dpToPx(3), Color.parseColor("#F93D66"))
        }
    }

    /**
     * Only updates the flag and does not redraw the outline.
     */
    fun setChosen(state: Boolean) {
        chosen = state
    }
}
