/*
 * Holds optional media dimensions and aspect ratio, and any of them may be null.
 */
package app.media2

data class PlayerMediaProperties(
    val width: Long?,
    val height: Long?,
    val aspectRatio: Double?
)
