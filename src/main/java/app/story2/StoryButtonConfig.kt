/*
 * Holds start, end and stroke color strings; the companion is empty.
 */
package app.story2

data class StoryButtonConfig(val startColor: String,
                             val endColor: String,
                             val strokeColor: String) {
    companion object
}
