/*
 * Wraps Glide image loading in three styles: blocking fetches of a Bitmap or File on the calling
 * thread, fire-and-forget Bitmap or Drawable loads started on the main dispatcher that report back
 * through EventCallbacks, and loads straight into an ImageView. Each style builds a RequestOptions
 * from the flags it receives and maps ImageDiskCache through ImageDiskCache.toDiskCacheStrategy.
 * The many ImageView overloads all funnel into loadImageCore, which skips the load when the view
 * has no context or its Activity is destroyed or finishing. Across the file, failures turn into a
 * null return, a log line, or EventCallbacks.notifyFirst, and success into a return value or
 * notifySecond. Logging goes through CommonComponentHolder.dependenciesProvider, which must
 * already be set, because the !! throws otherwise.
 */
package com.dorririx.core.imageLoading

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import callbacks.EventCallbacks
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.FragmentUtils
import activity.ActivityResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * Loads [this] as a Bitmap synchronously, blocking the calling thread until the load ends.
 * Returns null if [this] is null or the load fails.
 */
fun Any?.getBitmapSync(
    transform: Transformation<Bitmap>? = null,
    height: Int = 0,
    width: Int = 0,
    frameTimeMicros: Long = -1,
    centerCrop: Boolean = false,
    diskCacheStrategy: ImageDiskCache = ImageDiskCache.AUTOMATIC
): Bitmap? {
    // A null receiver returns before any Glide request is built, so nothing is logged for it.
    if (this == null) return null

    // The request is built on FragmentUtils.appContext rather than a view's context, so it has no
    // view or Activity to check before loading.
    val requestBit: RequestBuilder<Bitmap> =
        Glide.with(FragmentUtils.appContext).asBitmap().load(this)

    // A negative value skips frame selection. The check is >= 0 because time 0, the first frame of
    // a video, is a valid choice.
    if (frameTimeMicros >= 0)
        requestBit.frame(frameTimeMicros)

    // The listener only logs. Returning false leaves the failure unhandled, so Glide's normal
    // failure path still runs and get() below ends in an exception rather than a value.
    requestBit.listener(object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            CommonComponentHolder.dependenciesProvider!!.invoke().logger
                .log("syncGetBitmapFromUrl loadException: path=${this@getBitmapSync}, ex=${e?.message}")
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean = false
    })

    // dontAnimate makes Glide decode animated sources as a static image, which suits a single
    // Bitmap result.
    val requestOptions: RequestOptions =
        RequestOptions()
            .dontAnimate()
    transform?.let { requestOptions.transform(it) }
    if (centerCrop)
        requestOptions.centerCrop()

    // The caller's ImageDiskCache is converted to Glide's DiskCacheStrategy. The default AUTOMATIC
    // takes the same path as every other value.
    requestOptions.diskCacheStrategy(ImageDiskCache.toDiskCacheStrategy(diskCacheStrategy))

    requestBit.apply(requestOptions)

    // get() blocks until the load ends. Any exception it throws, such as a failed load or an
    // interrupted wait, is caught here and the function returns null. Call this off the main
    // thread, since Glide's future refuses a blocking get there.
    return runCatching {
        // Both sizes must be positive to be used. For example, width 200 with height 0 falls back
        // to the original size. Note that submit takes width first, while the parameters list
        // height first.
        if (height > 0 && width > 0)
            requestBit.submit(width, height).get()
        else
            requestBit.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
    }.onFailure {
        CommonComponentHolder.dependenciesProvider!!.invoke().logger
            .log("syncGetBitmapFromUrl exception: path=${this@getBitmapSync}")
    }.getOrNull()
}

/**
 * Loads [path] as a Bitmap synchronously with the usual options (no animation, automatic disk
 * cache), [options] applied over them, at [width] x [height] when both are positive. Blocks the
 * calling thread; null when [path] is null or the load fails.
 */
fun getBitmapSyncWithDefaults(path: Any?, options: RequestOptions? = null, width: Int = 0, height: Int = 0): Bitmap? {
    // Unlike getBitmapSync, this has no listener and no failure log, so a failed load only shows
    // up as null.
    if (path == null) return null
    val defaults = Glide.with(FragmentUtils.appContext).asBitmap().load(path)
        .apply(RequestOptions().dontAnimate().diskCacheStrategy(ImageDiskCache.toDiskCacheStrategy(ImageDiskCache.AUTOMATIC)))
    // The caller's options are applied after the defaults, so any field they set replaces the
    // default. For example, a caller's disk cache strategy wins over AUTOMATIC.
    val request = if (options != null) defaults.apply(options) else defaults
    // Same blocking rule as getBitmapSync: the wait runs on the calling thread, and any exception
    // becomes null.
    return runCatching {
        if (height > 0 && width > 0) request.submit(width, height).get()
        else request.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
    }.getOrNull()
}

/**
 * Submits a request for the file of [path]; [FutureTarget.get] blocks until the file is available.
 */
fun buildFileRequest(path: Any?): FutureTarget<File>? = buildFileRequestSized(path)

/**
 * Nothing blocks or is caught here. The caller's get() on the returned future waits, and may
 * throw. The size rule matches the Bitmap loaders, so height 0 or width 0 means the original size.
 */
fun buildFileRequestSized(path: Any?, height: Int = 0, width: Int = 0): FutureTarget<File>? {
    if (path == null) return null
    val requestBit: RequestBuilder<File> =
        Glide.with(FragmentUtils.appContext).asFile().load(path)

    return if (height > 0 && width > 0)
        requestBit
            .submit(width, height)
    else requestBit.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
}

/**
 * A null Activity counts as gone, so a missing Activity also stops a load.
 */
fun Activity?.activityGone() = this == null || isDestroyed || isFinishing
private fun Context?.contextGone(): Boolean {
    // A Context that is not itself an Activity is resolved through ActivityResolver.findActivity.
    // A null result counts as gone through activityGone's null check.
    return if (this is Activity) activityGone() else ActivityResolver.findActivity(this).activityGone()
}

fun asyncGetBitmapFromUrlWithSize(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int
) =
    asyncGetBitmapFromUrl(path, onFinished, transform, height, width)

/**
 * Loads [path] as a Bitmap on the main dispatcher; [onFinished] gets
 * [EventCallbacks.notifySecond] with the Bitmap or [EventCallbacks.notifyFirst] on failure.
 */
fun asyncGetBitmapFromUrl(
    path: Any?,
    onFinished: EventCallbacks? = null,
    transform: Transformation<Bitmap>? = null,
    height: Int = 0,
    width: Int = 0,
    placeHolder: Int = 0,
    centerCrop: Boolean = false
) {
    // A null path returns without calling onFinished, so the caller gets no notification at all.
    if (path == null) return
    // Glide's into() must be called on the main thread, so the request is launched on
    // Dispatchers.Main, which lets callers start it from any thread. GlobalScope ties the launch
    // to no lifecycle.
    GlobalScope.launch(Dispatchers.Main) {
        val requestBit: RequestBuilder<Bitmap> = Glide.with(FragmentUtils.appContext).asBitmap()

        val requestOptions = RequestOptions()
        requestOptions.dontAnimate()
        transform?.let { requestOptions.transform(it) }
        if (centerCrop)
            requestOptions.centerCrop()
        if (placeHolder > 0)
            requestOptions.placeholder(placeHolder)

        requestBit.apply(requestOptions).load(path)

        // For example, height 300 with width 0 gives SIZE_ORIGINAL for both dimensions. The pair
        // is ordered width, height, the order SimpleTarget expects.
        val (targetWidth, targetHeight) =
            if (height > 0 && width > 0) width to height
            else Target.SIZE_ORIGINAL to Target.SIZE_ORIGINAL

        // A SimpleTarget is not attached to a view, so the load size comes only from the
        // constructor arguments.
        requestBit.into(object : SimpleTarget<Bitmap>(targetWidth, targetHeight) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The transition is passed on with the Bitmap, and it is up to the callback to use
                // it or ignore it.
                onFinished?.notifySecond(resource, transition)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // errorDrawable may be null. The callback gets it as it comes.
                onFinished?.notifyFirst(errorDrawable)
            }
        })
    }
}

/**
 * Loads [path] as a Drawable on the main dispatcher; [onFinished] gets
 * [EventCallbacks.notifySecond] with the Drawable or [EventCallbacks.notifyFirst] on failure.
 */
fun asyncGetDrawableFromUrl(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int,
    placeHolder: Int,
    centerCrop: Boolean,
    diskCacheStrategy: ImageDiskCache
) {
    // Unlike asyncGetBitmapFromUrl, there is no null-path check and no dontAnimate. A null path
    // goes to Glide, which reports it as a failed load, so the callback's notifyFirst runs.
    GlobalScope.launch(Dispatchers.Main) {
        val requestManager = Glide.with(FragmentUtils.appContext)

        val requestOptions = RequestOptions()
        transform?.let { requestOptions.transform(it) }
        if (centerCrop)
            requestOptions.centerCrop()
        if (placeHolder > 0)
            requestOptions.placeholder(placeHolder)
        // This is the only asynchronous loader that takes a caller-chosen disk cache strategy.
        requestOptions.diskCacheStrategy(ImageDiskCache.toDiskCacheStrategy(diskCacheStrategy))

        val (targetWidth, targetHeight) =
            if (height > 0 && width > 0) width to height
            else Target.SIZE_ORIGINAL to Target.SIZE_ORIGINAL

        // The request is built fresh on the RequestManager in one chain, and the Drawable target
        // receives the transition Glide chose.
        requestManager.asDrawable().apply(requestOptions).load(path)
            .into(object : SimpleTarget<Drawable>(targetWidth, targetHeight) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    onFinished?.notifySecond(resource, transition)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    onFinished?.notifyFirst(errorDrawable)
                }
            })
    }
}
/***************************************************   Basics ********************************************************/

/**
 * Glide may throw a [NullPointerException] while clearing its memory; it is logged instead of crashing.
 */
fun clearGlideMemory(context: Context) {
    // Only NullPointerException is caught. Glide requires clearMemory on the main thread, and an
    // error from a call on another thread is not caught here.
    try {
        Glide.get(context).clearMemory()
    } catch (ex: NullPointerException) {
        CommonComponentHolder.dependenciesProvider!!.invoke().logger
            .logException(ex)
    }
}

/**
 * Returns Glide's process-wide pool, so Bitmaps taken from or put into it are shared with every
 * other Glide load.
 */
fun getGlideBitmapPool(context: Context): BitmapPool = Glide.get(context).bitmapPool

/**
 * The loadImage* overloads below each add one more parameter in loadImageCore's order and forward
 * to it. Defaults fill the rest, such as dontAnimate true and the AUTOMATIC disk cache.
 */
fun ImageView.loadImage(path: Any?) = loadImageCore(path)
fun ImageView.loadImageWithCallback(path: Any?, onFinished: EventCallbacks?) =
    loadImageCore(path, onFinished)

fun ImageView.loadImageWithTransform(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?
) =
    loadImageCore(path, onFinished, transform = transform)

fun ImageView.loadImageWithSize(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int
) =
    loadImageCore(
        path,
        onFinished,
        transform = transform,
        width = width,
        height = height
    )

/**
 * From this overload on, arguments are forwarded by position, so they rely on loadImageCore
 * listing height before width.
 */
fun ImageView.loadImageWithPlaceholder(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int,
    placeHolder: Int
) =
    loadImageCore(
        path,
        onFinished,
        transform,
        height,
        width,
        placeHolder
    )

fun ImageView.loadImageCentered(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int,
    placeHolder: Int,
    centerCrop: Boolean
) =
    loadImageCore(
        path,
        onFinished,
        transform,
        height,
        width,
        placeHolder,
        centerCrop
    )

/**
 * donotAnimate feeds loadImageCore's dontAnimate parameter, whose default elsewhere is true.
 */
fun ImageView.loadImageAnimated(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int,
    placeHolder: Int,
    centerCrop: Boolean,
    donotAnimate: Boolean
) =
    loadImageCore(
        path,
        onFinished,
        transform,
        height,
        width,
        placeHolder,
        centerCrop,
        donotAnimate
    )

fun ImageView.loadImageWithFades(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int,
    placeHolder: Int,
    centerCrop: Boolean,
    donotAnimate: Boolean,
    crossFade: Boolean
) =
    loadImageCore(
        path,
        onFinished,
        transform,
        height,
        width,
        placeHolder,
        centerCrop,
        donotAnimate,
        crossFade
    )

fun ImageView.loadImageWithMultiplier(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int,
    placeHolder: Int,
    centerCrop: Boolean,
    donotAnimate: Boolean,
    crossFade: Boolean,
    multiplier: Float
) =
    loadImageCore(
        path,
        onFinished,
        transform,
        height,
        width,
        placeHolder,
        centerCrop,
        donotAnimate,
        crossFade,
        multiplier
    )

fun ImageView.loadImageWithCache(
    path: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int,
    placeHolder: Int,
    centerCrop: Boolean,
    donotAnimate: Boolean,
    crossFade: Boolean,
    multiplier: Float,
    diskCacheStrategy: ImageDiskCache
) =
    loadImageCore(
        path,
        onFinished,
        transform,
        height,
        width,
        placeHolder,
        centerCrop,
        donotAnimate,
        crossFade,
        multiplier,
        diskCacheStrategy
    )

/**
 * pathAny plays the role of path. placeholderDrawable is passed through and wins over the
 * placeHolder id in loadImageCore.
 */
fun ImageView.loadImageWithDrawable(
    pathAny: Any?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int,
    placeHolder: Int,
    centerCrop: Boolean,
    donotAnimate: Boolean,
    crossFade: Boolean,
    multiplier: Float,
    diskCacheStrategy: ImageDiskCache,
    placeholderDrawable: Drawable?
) =
    loadImageCore(
        pathAny,
        onFinished,
        transform,
        height,
        width,
        placeHolder,
        centerCrop,
        donotAnimate,
        crossFade,
        multiplier,
        diskCacheStrategy,
        placeholderDrawable
    )

/**
 * @param path: url or Bitmap url in form of any types supported by Glide
 * @param onFinished: [EventCallbacks] notified with [EventCallbacks.notifySecond] (resource, model, target)
 *                  when the image is ready and with [EventCallbacks.notifyFirst] when loading fails
 * @param transform: transformation on the bitmap to be applied before displaying bitmap
 * @param height: Height requested for the loaded image
 * @param width: Width requested for the loaded image
 * @param placeHolder: Resource id for default image to be present in [ImageView] while loading
 * @param centerCrop: A flag to set whether bitmap to be cropped from center
 * @param dontAnimate: A flag to turn off Glide's animations
 * @param crossfade: A flag to set whether image cross fading (old to new) is required in Glide
 * @param multiplier: A float multiplier for the requested size
 * @param diskCacheStrategy: [ImageDiskCache] used as Glide's disk cache strategy
 * @param placeHolderDrawable: Drawable to be present in [ImageView] while loading
 * @param circleCrop: A flag to set whether bitmap to be cropped for circular look
 */
fun ImageView.loadImageCore(
    path: Any?,
    onFinished: EventCallbacks? = null,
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
    // A null context makes the comparison null != false, which is true, so the load is skipped.
    // Only a context whose Activity is live gives false and lets the load go on. A null path is
    // skipped too, with no callback.
    if (this.context?.contextGone() != false || path == null) return

    val requestManager = Glide.with(this.context).load(path)
    // The cross-fade is a transition on the request. It is separate from dontAnimate, which only
    // stops animated sources from playing.
    if (crossfade)
        requestManager.transition(DrawableTransitionOptions.withCrossFade())

    val requestOptions: RequestOptions = RequestOptions()
    transform?.let { requestOptions.transform(it) }
    // A dimension counts only when it is positive or SIZE_ORIGINAL, and the override is applied
    // only if both count. For example, height 100 with width 0 sets no override, and Glide then
    // sizes the load from the ImageView's layout.
    if ((height > 0 || height == Target.SIZE_ORIGINAL) && (width > 0 || width == Target.SIZE_ORIGINAL))
        requestOptions.override(width, height)
    if (centerCrop)
        requestOptions.centerCrop()

    if (circleCrop)
        requestOptions.circleCrop()

    // A resource id of 0 or below means no placeholder.
    if (placeHolder > 0)
        requestOptions.placeholder(placeHolder)
    if (dontAnimate)
        requestOptions.dontAnimate()

    // This call comes after the resource id, and Glide keeps only the last placeholder set, so a
    // given Drawable replaces placeHolder.
    if (placeHolderDrawable != null)
        requestOptions.placeholder(placeHolderDrawable)

    // The multiplier scales the target size. For example, 0.5 on a 400x200 override loads at
    // 200x100. Glide rejects values above 1, and 0, the default, leaves the size unchanged.
    if (multiplier > 0f)
        requestOptions.sizeMultiplier(multiplier)

    requestOptions.diskCacheStrategy(ImageDiskCache.toDiskCacheStrategy(diskCacheStrategy))

    // On failure the callback gets notifyFirst with no arguments. On success it gets the Drawable,
    // the model and the target. Both handlers return false, so Glide still updates the view
    // itself.
    requestManager.listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            onFinished?.notifyFirst()
            return false // false lets Glide go on updating the target
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            onFinished?.notifySecond(resource, model, target)
            return false
        }
    }).apply(requestOptions).into(this)
}

/**
 * Loads [imageUrl] with the usual options (no animation, automatic disk cache), optionally
 * transformed, circle-cropped or with a placeholder; [setAsBackground] puts the image behind the
 * view's content instead of in it. [onFinished] hears of a failure (notifyFirst) or the image.
 */
fun ImageView.loadImageWithDefaults(
    imageUrl: Any?,
    onFinished: EventCallbacks? = null,
    transformation: Transformation<Bitmap>? = null,
    placeHolder: Int = 0,
    circleCrop: Boolean = false,
    setAsBackground: Boolean = false,
) {
    // The foreground case delegates to loadImageCore, keeping its defaults of no animation and the
    // AUTOMATIC disk cache.
    if (!setAsBackground) {
        loadImageCore(imageUrl, onFinished, transformation, placeHolder = placeHolder, circleCrop = circleCrop)
        return
    }
    // Same gone-or-null check as loadImageCore, because this path builds its own request.
    if (this.context?.contextGone() != false || imageUrl == null) return
    val requestOptions = RequestOptions().dontAnimate()
        .diskCacheStrategy(ImageDiskCache.toDiskCacheStrategy(ImageDiskCache.AUTOMATIC))
    transformation?.let { requestOptions.transform(it) }
    if (circleCrop)
        requestOptions.circleCrop()
    if (placeHolder > 0)
        requestOptions.placeholder(placeHolder)
    // A CustomViewTarget is used so the image goes to the view's background rather than its image
    // drawable. The load size comes from the view's layout.
    Glide.with(this.context).load(imageUrl).apply(requestOptions).into(object : CustomViewTarget<ImageView, Drawable>(this) {
        // While the load runs, the placeholder, or null if none is set, replaces the current
        // background.
        override fun onResourceLoading(placeholder: Drawable?) {
            view.background = placeholder
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.background = resource
            onFinished?.notifySecond(resource)
        }

        // A failure leaves whatever background the loading step set, and only notifies the
        // callback.
        override fun onLoadFailed(errorDrawable: Drawable?) {
            onFinished?.notifyFirst()
        }

        // When Glide clears the request, the background drops back to the placeholder. This stops
        // the view from drawing a drawable Glide may reuse.
        override fun onResourceCleared(placeholder: Drawable?) {
            view.background = placeholder
        }
    })
}

/**
 * Loads [path] as a Drawable into this [ImageView].
 */
fun ImageView.loadDrawableFromUrl(
    path: Any?,
    onFinished: EventCallbacks?,
    height: Int,
    width: Int,
    placeHolder: Int,
    centerCrop: Boolean,
    multiplier: Float,
    diskCacheStrategy: ImageDiskCache
) {
    // Same gone-or-null check as loadImageCore. Unlike that path, no transformation is applied.
    if (this.context?.contextGone() != false || path == null) return

    val requestDralManager =
        Glide.with(this.context).asDrawable().load(path)

    val requestDrawableOptions = RequestOptions()
    requestDrawableOptions.dontAnimate()

    // Same size rule as loadImageCore: both dimensions must be positive or SIZE_ORIGINAL for the
    // override to be set.
    if ((height > 0 || height == Target.SIZE_ORIGINAL) && (width > 0 || width == Target.SIZE_ORIGINAL))
        requestDrawableOptions.override(width, height)
    if (centerCrop)
        requestDrawableOptions.centerCrop()

    if (placeHolder > 0)
        requestDrawableOptions.placeholder(placeHolder)

    if (multiplier > 0f)
        requestDrawableOptions.sizeMultiplier(multiplier)

    requestDrawableOptions.diskCacheStrategy(ImageDiskCache.toDiskCacheStrategy(diskCacheStrategy))

    // onFinished hears only of failures, with all four arguments. A successful load gives it no
    // notification.
    requestDralManager.listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            onFinished?.notifyFirst(e, model, target, isFirstResource)
            return false // false lets Glide go on updating the target
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false // false lets Glide set the resource on the target
        }
    }).apply(requestDrawableOptions).into(this)
}

/**
 * Loads [path] as a Bitmap into this [ImageView].
 */
fun ImageView.loadBitmapFromUrl(
    path: Any?,
    onFinished: EventCallbacks? = null,
    transform: Transformation<Bitmap>? = null,
    height: Int = 0,
    width: Int = 0,
    placeHolder: Int = 0,
    centerCrop: Boolean = false,
    multiplier: Float = 0f,
    diskCacheStrategy: ImageDiskCache = ImageDiskCache.AUTOMATIC
) {
    // Same guard as loadDrawableFromUrl. The request decodes to a Bitmap, so Glide shows it
    // through a Bitmap target on this view.
    if (this.context?.contextGone() != false || path == null) return

    val requestDralManager =
        Glide.with(this.context).asBitmap().load(path)

    val requestDrawableOptions = RequestOptions()
    requestDrawableOptions.dontAnimate()

    transform?.let { requestDrawableOptions.transform(it) }
    if ((height > 0 || height == Target.SIZE_ORIGINAL) && (width > 0 || width == Target.SIZE_ORIGINAL))
        requestDrawableOptions.override(width, height)
    if (centerCrop)
        requestDrawableOptions.centerCrop()

    if (placeHolder > 0)
        requestDrawableOptions.placeholder(placeHolder)

    if (multiplier > 0f)
        requestDrawableOptions.sizeMultiplier(multiplier)

    requestDrawableOptions.diskCacheStrategy(ImageDiskCache.toDiskCacheStrategy(diskCacheStrategy))

    // As in loadDrawableFromUrl, only failure reaches onFinished. Success is left to Glide to
    // display.
    requestDralManager.listener(object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            onFinished?.notifyFirst(e, model, target, isFirstResource)
            return false // false lets Glide go on updating the target
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false // false lets Glide set the resource on the target
        }
    }).apply(requestDrawableOptions).into(this)
}

/**
 * Use only for load local path files
 */
fun ImageView.loadPath(path: String?) = loadFile(path)

/**
 * Named arguments map width and height explicitly, so their order here does not matter.
 */
fun ImageView.loadPathWithSize(
    path: String?,
    onFinished: EventCallbacks?,
    transform: Transformation<Bitmap>?,
    height: Int,
    width: Int
) =
    loadFile(
        path = path,
        onFinished = onFinished,
        transform = transform,
        width = width,
        height = height
    )

fun ImageView.loadFile(
    path: String?,
    onFinished: EventCallbacks? = null,
    transform: Transformation<Bitmap>? = null,
    height: Int = 0,
    width: Int = 0,
    placeHolder: Int = 0,
    centerCrop: Boolean = false,
    donotAnimate: Boolean = true,
    crossFade: Boolean = false,
    multiplier: Float = 0f,
    diskCacheStrategy: ImageDiskCache = ImageDiskCache.AUTOMATIC
) {
    // Null, empty or whitespace-only paths return with no load and no callback.
    if (path.isNullOrBlank()) return
    // The path becomes a file Uri, so Glide reads it as a local file. The rest of the arguments
    // are forwarded by position, and donotAnimate feeds dontAnimate.
    loadImageCore(
        Uri.fromFile(File(path)),
        onFinished,
        transform,
        height,
        width,
        placeHolder,
        centerCrop,
        donotAnimate,
        crossFade, multiplier, diskCacheStrategy
    )
}
