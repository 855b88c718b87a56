/*
 * Immutable holder for three height-labelled video strings plus a thumbnail string.
 */
package app.content

data class OutputVideo(val height360: String,
                       val height480: String,
                       val height720: String,
                       val thumb: String) {
}
