/*
 * Immutable holder grouping an id, element list, output video and theme.
 */
package app.content

data class Content(val cid: String,
                   val elements: List<Element>,
                   val outputVideo: OutputVideo,
                   val theme: Theme)
