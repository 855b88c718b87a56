/*
 * Pairs a count with an optional action; EMPTY is zero and null.
 */
package app.story2

data class StoryEntityLoop(val count: Int, val action: String?) {
    companion object {
        val EMPTY = StoryEntityLoop(0, null)
    }
}
