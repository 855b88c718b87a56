/*
 * Small internal helpers for the image loader. Int.MIN_VALUE and Int.MAX_VALUE act as
 * undefined-size sentinels: toDimension produces them from a scale and isUndefinedSize recognizes
 * them. Chain helpers return fallbacks unless the chain is a RealInterceptorChain.
 */
package coil3.util

import coil3.ComponentRegistry
import coil3.EventListener
import coil3.Uri
import coil3.decode.DataSource
import coil3.decode.Decoder
import coil3.intercept.Interceptor
import coil3.intercept.RealInterceptorChain
import coil3.memory.MemoryCache
import coil3.size.Scale
import java.io.Closeable
import kotlin.reflect.KClass

/** True if the size is [Int.MIN_VALUE] or [Int.MAX_VALUE]. */
internal fun Int.isUndefinedSize(): Boolean {
    // For example, the Int.MIN_VALUE that toDimension returns for FILL counts as undefined, while
    // 0 or 500 do not.
    return this == Int.MIN_VALUE || this == Int.MAX_VALUE
}

internal fun getEmptyImageFactory(): (coil3.request.f_2) -> coil3.g_2? = EMPTY_IMAGE_FACTORY

/**
 * A null factory leaves the builder unchanged, and apply returns the same builder so calls can be
 * chained.
 */
internal fun ComponentRegistry.Builder.addFirstDecoderFactory(factory: Decoder.Factory?) = apply {
    if (factory != null) {
        i().add(0) { listOf(factory) }
    }
}

internal fun ComponentRegistry.Builder.addFirstMapper(
    pair: Pair<j5.i_2.a_2<*>, KClass<*>>?,
) = apply {
    if (pair != null) {
        j().add(0) { listOf(pair) }
    }
}

internal fun Closeable.closeQuietly() {
    try {
        close()
    } catch (thr: RuntimeException) {
        throw thr
    } catch (_: Exception) {
        // Do nothing.
    }
}

internal fun MemoryCache.getCachedValue(
    key: MemoryCache.Key?,
): MemoryCache.b_2? {
    // A null key skips the cache lookup and yields null.
    return key?.let(this::a)
}

internal fun DataSource.getEmoji(): String {
    return when (this) {
        DataSource.MEMORY_CACHE, DataSource.MEMORY -> "\uD83E\uDDE0"
        DataSource.DISK -> "\uD83D\uDCBE"
        DataSource.NETWORK -> "\u2601\uFE0F"
    }
}

internal fun Interceptor.Chain.getEventListener(): EventListener {
    // Any other Chain implementation gets EventListener.b, and isPlaceholderCached reports false
    // for it.
    return if (this is RealInterceptorChain) e() else EventListener.b
}

internal fun Interceptor.Chain.isPlaceholderCached(): Boolean {
    return this is RealInterceptorChain && f()
}

internal fun Uri.isLocalFileUri(): Boolean {
    return (c() == null || c() == "file") && b() != null && !c0_2.i(this)
}

internal fun Logger.logError(tag: String, throwable: Throwable) {
    if (a() <= Logger.Level.Error) {
        b(tag, Logger.Level.Error, null, throwable)
    }
}

internal fun coil3.size.a_2.toDimension(
    scale: Scale,
): Int {
    // Only a_3 carries a number; otherwise FILL maps to Int.MIN_VALUE and FIT to Int.MAX_VALUE.
    return if (this is coil3.size.a_2.a_3) {
        a
    } else when (scale) {
        Scale.FILL -> Int.MIN_VALUE
        Scale.FIT -> Int.MAX_VALUE
    }
}

private val EMPTY_IMAGE_FACTORY: (coil3.request.f_2) -> coil3.g_2? = { null }
