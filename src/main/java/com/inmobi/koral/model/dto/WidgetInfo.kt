/*
 * Describes a widget's transform (rotation, scale, translation) and widths, with equality
 * overridden so the translation array is compared by content.
 */
package com.inmobi.koral.model.dto

data class WidgetInfo(
    val rotate: Double,
    val scale: Double,
    val translate: Array<Double>,
    val width: Int,
    val stickerWidth: Int
) {
    // Equality and hash only take rotate, scale and translate into account.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WidgetInfo

        if (rotate != other.rotate) return false
        if (scale != other.scale) return false
        // contentEquals compares array elements; the generated data class equality would compare
        // array references, so two equal translations held in separate arrays would not match.
        if (!translate.contentEquals(other.translate)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rotate.hashCode()
        result = 31 * result + scale.hashCode()
        // contentHashCode keeps the hash consistent with the element-wise equality above, so equal
        // instances hash alike in sets and maps.
        result = 31 * result + translate.contentHashCode()
        return result
    }
}
