/*
 * Base for comment row widgets that bind one item of type T in updateView and send profile taps to
 * the CommentViewListener passed to setCommentLister. Subclasses use its lazy resource provider
 * and two view extensions while binding: one loads or clears an image, the other wires a click to
 * the listener.
 */
package com.dorririx.core.live.comment.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.BaseItem
import com.bumptech.glide.Glide
import com.dorririx.common.extentions.setClickListener
import com.dorririx.core.imageLoading.loadImageWithDefaults
import com.dorririx.core.live.comment.presentation.CommentViewListener
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

abstract class BaseCommentWidget<T : BaseItem>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Fetched from the component holder on the first read of resourceProvider, not when the widget
     * is constructed.
     */
    private val resourceProviderLazy = lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    val resourceProvider: ResourceProvider
        get() = resourceProviderLazy.value

    fun ImageView.loadImageInComments(path: Any?, circleCrop: Boolean = false, @DrawableRes placeHolder: Int = 0, @DrawableRes fallbackImage: Int? = null) {
        // A null path cancels this view's Glide load so a late result cannot overwrite it; with
        // placeHolder 0 the image is emptied, and a non-null fallback drawable is then shown in
        // its place.
        if (path == null) {
            Glide.with(this).clear(this)
            if (placeHolder == 0) {
                this.setImageDrawable(null)
            }
            if (fallbackImage != null) {
                this.setImageDrawable(resourceProvider.getDrawable(fallbackImage))
            }
        } else {
            loadImageWithDefaults(path, circleCrop = circleCrop, placeHolder = placeHolder)
        }
    }

    fun View.openUserMiniProfile(commentViewListener: CommentViewListener?, profileId: String?) {
        // Each click tells the comment listener which profile to open
        setClickListener {
            commentViewListener?.onUserProfileClicked(profileId)
        }
    }

    abstract fun updateView(commentWidgetData: T)
    abstract fun setCommentLister(commentViewListener: CommentViewListener?)
}
