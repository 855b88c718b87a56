/*
 * Holds one interaction row: a required id and stream id, then a nullable type, two Long
 * timestamps, a creator id, a user agent and data. toString prints these fields one per line under
 * a header.
 */
package vibe2

public data class VibesInteractions(
  public val id: String,
  public val streamId: String,
  public val type: String?,
  public val timestamp: Long?,
  public val frameTimestamp: Long?,
  public val createdByUserId: String?,
  public val userAgent: String?,
  public val data_: String?,
) {
  /**
   * trimMargin drops the leading whitespace and "|" from each line, so the output starts with
   * "VibesInteractions [".
   */
  public override fun toString(): String = """
  |VibesInteractions [
  |  id: $id
  |  streamId: $streamId
  |  type: $type
  |  timestamp: $timestamp
  |  frameTimestamp: $frameTimestamp
  |  createdByUserId: $createdByUserId
  |  userAgent: $userAgent
  |  data_: $data_
  |]
  """.trimMargin()
}
