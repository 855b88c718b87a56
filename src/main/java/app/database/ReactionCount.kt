/*
 * Holds one reaction row, with its id, count and timestamp, and a multi-line text form.
 */
package app.database

data class ReactionCount(
    val id: String,
    val count: Long,
    val timestamp: Long
) {
    override fun toString(): String = """
  |ReactionCount [
  |  id: $id
  |  count: $count
  |  timestamp: $timestamp
  |]
  """.trimMargin()
}
