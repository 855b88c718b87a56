/*
 * Holds a stream id with its data string, printed one field per line.
 */
package vibe2

public data class VibeResponse(
  public val streamId: String,
  public val data_: String,
) {
  public override fun toString(): String = """
  |VibeResponse [
  |  streamId: $streamId
  |  data_: $data_
  |]
  """.trimMargin()
}
