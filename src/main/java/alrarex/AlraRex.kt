/*
 * An immutable record of an integer uuid, width, height and scaleType.
 */
package alrarex

data class AlraRex(
    val uuid: Int,

    val width: Int,

    val height: Int,

    val scaleType: Int
)
