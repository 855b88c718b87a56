/*
 * Holds one channel attribute row: a unique key, a stream id, a key and a nullable value. Its
 * toString prints each field on its own indented line.
 */
package vibe2

public data class VibeChannelAttributes(
  public val uniqueKey: String,
  public val streamId: String,
  public val key: String,
  public val value_: String?,
) {
  /**
   * trimMargin strips everything up to each "|", which leaves the fields indented under the
   * header.
   */
  public override fun toString(): String = """
  |VibeChannelAttributes [
  |  uniqueKey: $uniqueKey
  |  streamId: $streamId
  |  key: $key
  |  value_: $value_
  |]
  """.trimMargin()
}
