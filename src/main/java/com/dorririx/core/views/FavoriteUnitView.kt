/*
 * An icon button that shows one of two favorite icons, optionally with a label on a white pill
 * background, and toggles a story's favorite state through FavoriteState. setFavorite reads the
 * current state, updates the look, then adds or removes the favorite; refreshState only updates
 * the look. favText goes with showFavorited and postFavText with showUnfavorited. When a side has
 * no text, the label is cleared only if the other side had one.
 */
package com.dorririx.core.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.R
import com.dorririx.core.ui.IconButton
import com.dorririx.core.util.FavoriteState
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

open class FavoriteUnitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IconButton(context, attrs, defStyleAttr) {
    var favText: String? = null
    var postFavText: String? = null

    val resourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    private val rightPaddingPx = DisplayUtils.dpToPxCeil(12f)
    private val paddingPx = DisplayUtils.dpToPxCeil(8f)

    /**
     * Restores even padding on all sides and drops the pill background so the icon sits alone.
     */
    private fun clearText() {
        setText("")
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
        background = null
    }

    private fun setTextWithBackground(text: String) {
        setText(text)
        setPadding(paddingPx, paddingPx, rightPaddingPx, paddingPx)
        val bg = GradientDrawable()
        bg.setColor(Color.WHITE)
        // GradientDrawable limits an oversized radius to half the shorter side, giving fully
        // rounded ends.
        bg.cornerRadius = Float.MAX_VALUE
        background = bg
    }

    /**
     * The decision uses the state before the toggle: a story already marked favorite gets
     * showFavorited and is then removed, otherwise it gets showUnfavorited and is added.
     */
    fun setFavorite(storyEid: String?, isMarkedInitially: Boolean, storyType: String, source: String?, showToast: Boolean) {
        if (FavoriteState.isFavorite(storyEid, isMarkedInitially)) {
            showFavorited()
            FavoriteState.removeFavorite(context, storyEid, storyType, source)
        } else {
            showUnfavorited()
            FavoriteState.addFavorite(context, storyEid, storyType, source, showToast)
        }
    }

    /**
     * Updates the icon to match the current favorite state without toggling it.
     */
    fun refreshState(storyEid: String?, isMarkedInitially: Boolean) {
        if (FavoriteState.isFavorite(storyEid, isMarkedInitially)) {
            showUnfavorited()
        } else {
            showFavorited()
        }
    }

    fun showUnfavorited() {
        iconUnitView.text = resourceProvider.getString(R.string.icon_favorite_filled_v3)
        if (favText != null && postFavText == null) {
            clearText()
        }
        postFavText?.let {
            setTextWithBackground(postFavText!!)
        }
    }

    fun showFavorited() {
        iconUnitView.text = resourceProvider.getString(R.string.icon_favorite_v3)
        if (postFavText != null && favText == null) {
            clearText()
        }
        favText?.let {
            setTextWithBackground(favText!!)
        }
    }
}
