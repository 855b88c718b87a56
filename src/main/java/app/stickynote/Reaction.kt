/*
 * Holds a reaction count and a numeric reaction type, both optional.
 */
package app.stickynote

data class Reaction (
    val count: Int? = null,
    val type: Int? = null
)
