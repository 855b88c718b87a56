/*
 * Composable image helpers built on Coil's AsyncImage and Compose's Image. Network URLs (SVG
 * included, via the added decoder) go through one of two lazily built, process-wide ImageLoaders
 * that are kept in top-level vars and reused by later calls. One loader is plain; the other adds a
 * size-capped memory cache and a disk cache, and its requests are keyed by the URL. The shaped
 * wrappers and the ImageUtil, ImageUtils and loadImage aliases all route to NetworkImageAtom,
 * while local drawables and bitmaps are drawn directly.
 */
package com.shop.common.ui.util

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.svg.SvgDecoder
import okio.FileSystem
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.painterResource
import com.shop.common.ui.style.AppDimens

/**
 * Built on the first NetworkImageAtom composition and reused after that, so every caller shares
 * one loader and its SVG decoder.
 */
private var sharedImageLoader: ImageLoader? = null

@Composable
fun NetworkImageAtom(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeholder: Painter? = null,
    colorFilter: ColorFilter? = null
) {
    // Nothing to show without a URL or a placeholder.
    if (imageUrl == null && placeholder == null) return

    // The loader is built from the application context rather than the composing activity, so the
    // stored instance outlives any single screen.
    val imageLoader = sharedImageLoader ?: ImageLoader.Builder(LocalContext.current.applicationContext)
        .components {
            add(SvgDecoder.Factory())
        }
        .build().also { sharedImageLoader = it }

    AsyncImage(
        model = imageUrl,
        contentDescription = contentDescription,
        imageLoader = imageLoader,
        modifier = modifier,
        placeholder = placeholder,
        contentScale = contentScale,
        colorFilter = colorFilter,
        filterQuality = FilterQuality.Low
    )
}

private var sharedCachingImageLoader: ImageLoader? = null

@Composable
fun NetworkImageAtomWithCaching(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeholder: Painter? = null
) {
    // The context is needed both for the request builder and for the one-time loader build below.
    val context = LocalContext.current
    if (imageUrl == null && placeholder == null) return

    // The URL is used as both the memory and the disk cache key, so repeated requests for the same
    // URL can be served from either cache.
    val imageRequest = ImageRequest.Builder(context)
        .data(imageUrl)
        .crossfade(true)
        .memoryCacheKey(imageUrl)
        .diskCacheKey(imageUrl)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .build()

    // This is a separate instance from sharedImageLoader, built once with its own cache settings
    // and reused after that.
    val imageLoader = sharedCachingImageLoader ?: ImageLoader.Builder(context.applicationContext)
        .memoryCache {
            // Strong references keep entries in memory up to a quarter of the memory budget that
            // Coil computes from the context.
            MemoryCache.Builder()
                .maxSizePercent(context.applicationContext, percent = 0.25)
                .strongReferencesEnabled(true)
                .build()
        }
        .diskCache {
            createImageDiskCache()
        }
        .components {
            add(SvgDecoder.Factory())
        }
        .build().also { sharedCachingImageLoader = it }

    AsyncImage(
        model = imageRequest,
        contentDescription = contentDescription,
        imageLoader = imageLoader,
        modifier = modifier,
        placeholder = placeholder,
        contentScale = contentScale,
        filterQuality = FilterQuality.Low
    )
}

/**
 * The cache sits in a fixed folder under the system temp directory and is capped at 512 × 1024 ×
 * 1024 = 536,870,912 bytes (512 MiB).
 */
fun createImageDiskCache(): DiskCache {
    return DiskCache.Builder()
        .directory(FileSystem.SYSTEM_TEMPORARY_DIRECTORY / "storefront_image_cache")
        .maxSizeBytes(512L * 1024 * 1024)
        .build()
}

@Composable
fun CircularImageAtom(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null
) {
    // The clip is appended after the caller's modifiers, so the size or padding they set applies
    // before the circle is cut.
    NetworkImageAtom(
        imageUrl = imageUrl,
        modifier = modifier.clip(CircleShape),
        contentScale = contentScale,
        contentDescription = contentDescription
    )
}

@Composable
fun RoundedCornerImageAtom(
    imageUrl: String?,
    radius: Dp,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null
) {
    // The same radius is applied to all four corners, e.g. radius = 8.dp rounds each corner by 8
    // dp.
    NetworkImageAtom(
        imageUrl = imageUrl,
        modifier = modifier.clip(RoundedCornerShape(radius)),
        contentScale = contentScale,
        contentDescription = contentDescription
    )
}

@OptIn(ExperimentalResourceApi::class)
@Composable
fun LocalResourceImageAtom(
    modifier: Modifier = Modifier,
    drawableResource: DrawableResource,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null
) {

    // The drawable is resolved through the Compose resources library and drawn at once, with no
    // loader or cache involved.
    Image(
        painter = painterResource(drawableResource),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
        colorFilter = colorFilter
    )
}

@Composable
fun BitmapImages(
    bitmap : ImageBitmap ,
    modifier: Modifier = Modifier.fillMaxWidth() ,
    scale : ContentScale ,
    contentDescription : String? = "Thumbnail"
){
    Image(
        bitmap = bitmap,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = scale
    )
}

/**
 * A null type, or any string other than "circle" or "dome", falls through to the dp30 radius on
 * all corners. "dome" rounds only the top two corners, with dp60 on top and dp0 at the bottom.
 */
fun shapeFor(type: String?): RoundedCornerShape =
    when (type) {
        "circle" -> CircleShape

        "dome" -> RoundedCornerShape(
            topStart = AppDimens.dp60,
            topEnd = AppDimens.dp60,
            bottomEnd = AppDimens.dp0,
            bottomStart = AppDimens.dp0
        )

        else -> RoundedCornerShape(AppDimens.dp30)
    }

/** A network image, as NetworkImageAtom. */
@Composable
fun ImageUtil(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeholder: Painter? = null
) {
    // Arguments are passed by position, so this signature must keep NetworkImageAtom's parameter
    // order. No colorFilter is passed here.
    NetworkImageAtom(imageUrl, modifier, contentScale, contentDescription, placeholder)
}

/** A network image, as NetworkImageAtom; the url is given as model or imageUrl. */
@Composable
fun ImageUtils(
    model: String? = null,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeholder: Painter? = null,
    imageUrl: String? = model
) {
    // imageUrl defaults to model, so an explicit imageUrl wins. For example, ImageUtils(model =
    // "a", imageUrl = "b") loads "b".
    NetworkImageAtom(imageUrl, modifier, contentScale, contentDescription, placeholder)
}

/** A network image, as NetworkImageAtom. */
@Composable
fun loadImage(
    url: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeholder: Painter? = null
) {
    // The same positional pass-through as ImageUtil, with the URL parameter named url.
    NetworkImageAtom(url, modifier, contentScale, contentDescription, placeholder)
}
