package coil.transform

import android.graphics.Bitmap

import coil3.size.Size

/**
 * Transforms a [Bitmap] and returns the result.
 */
abstract class Transformation {

    /**
     * A unique key for this transformation's configuration.
     */
    abstract val cacheKey: String

    /**
     * Transforms [input] using the requested [size].
     */
    abstract suspend fun transform(input: Bitmap, size: Size): Bitmap

    /**
     * Equality and hash depend only on cacheKey, so different subclasses with the same key compare
     * equal. Keys must be unique per configuration.
     */
    override fun equals(other: Any?) = this === other || other is Transformation && cacheKey == other.cacheKey

    override fun hashCode() = cacheKey.hashCode()

    override fun toString() = "Transformation(cacheKey=$cacheKey)"
}
