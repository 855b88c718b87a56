package vibe2

public interface VibeChannelAttributesQueries {
  public fun insert(
    uniqueKey: String,
    streamId: String,
    key: String,
    value_: String?,
  )

  /**
   * delete matches on a single String, while insert takes no separate id.
   */
  public fun delete(id: String)
}
