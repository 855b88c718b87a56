/*
 * Loads any Glide model into an ImageView with one call whose defaulted flags become
 * RequestOptions, once the view's context is shown to lead to a live Activity. The context check
 * walks ContextWrapper layers until it reaches an Activity or a plain context. It gives up if none
 * is found or the Activity is finishing or destroyed. clear cancels the view's load and frees its
 * resource.
 */
package com.dorririx.coreGlide

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import callback.OnFinishedCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

fun ImageView.loadImage(
    path: Any?,
    onFinished: OnFinishedCallback? = null,
    transform: Transformation<Bitmap>? = null,
    height: Int = 0,
    width: Int = 0,
    placeHolder: Int = 0,
    centerCrop: Boolean = false,
    dontAnimate: Boolean = true,
    crossfade: Boolean = false,
    multiplier: Float = 0f,
    diskCacheStrategy: ImageDiskCache = ImageDiskCache.AUTOMATIC,
    placeHolderDrawable: Drawable? = null,
    circleCrop: Boolean = false,
    ) {


    // if not valid, do nothing
    if (isContextDestroyed(context) || path == null) return

    // Both callbacks return false, so Glide still applies the error placeholder or the image to
    // the target itself.
    val requestListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

    }

    val options = RequestOptions()
    transform?.let {
        options.transform(it)
    }

    if(centerCrop) {
        options.centerCrop()
    }

    if(circleCrop) {
        options.circleCrop()
    }

    // Resource ids are positive, so the default 0 means no placeholder.
    if(placeHolder > 0) {
        options.placeholder(placeHolder)
    }

    if(dontAnimate) {
        options.dontAnimate()
    }

    // Set after the id, so the drawable wins when both are given.
    if(placeHolderDrawable != null) {
        options.placeholder(placeHolderDrawable)
    }

    // Scales the decoded size, e.g. 0.5 on a 400 px view decodes at 200 px; Glide accepts only 0
    // to 1.
    if(multiplier > 0f) {
        options.sizeMultiplier(multiplier)

    }

    options.diskCacheStrategy(ImageDiskCache.toStrategy(diskCacheStrategy))


    // Int.MIN_VALUE requests the original size
    if((height > 0 || height == Int.MIN_VALUE) && (width > 0 || width == Int.MIN_VALUE)) {
        // Both sides must qualify: height 200 with width 0 skips the override and Glide sizes to
        // the view.
        options.override(width, height)
    }

    val mRequest: RequestBuilder<Drawable> = Glide.with(context).load(path)


    if (crossfade) {
        mRequest.transition(DrawableTransitionOptions.withCrossFade())
    }

    mRequest
        .listener(requestListener)
        .apply(options)
        .into(this)

}

private fun isContextDestroyed(context: Context): Boolean {
    val activity: Activity? = if (context is Activity) {
        context
    } else {
        val unwrapped = unwrapContext(context)
        unwrapped as? Activity
    }

    return isActivityDestroyed(activity)
}
private fun isActivityDestroyed(activity: Activity?) : Boolean {
    // A finishing Activity is treated like a destroyed one, since Glide rejects loads for
    // destroyed Activities.
    return activity == null || activity.isDestroyed || activity.isFinishing
}

private fun unwrapContext(context: Context): Context {
    var ctx = context

    // Stops at the first Activity, so a ContextThemeWrapper around an Activity yields that
    // Activity.
    while(ctx is ContextWrapper && ctx !is Activity) {
        ctx = ctx.baseContext
    }

    return ctx
}

fun ImageView.clear() {
    Glide.with(this).clear(this) // clear load and remove from view
}
