/*
 * Declares writing one attribute row from its fields and deleting attribute rows by stream id.
 */
package vibe2

public interface VibeChannelAttributesQueries {
  public fun insertOrUpdate(
    uniqueKey: String,
    streamId: String,
    key: String,
    value_: String?,
  )

  public fun deleteAttributesForStreamId(id: String)
}
