package vibe2

public interface VibesInteractionsQueries {
  public fun delete(id: String)

  /**
   * Only id and streamId are required; every other column may be null.
   */
  public fun insert(
    id: String,
    streamId: String,
    type: String?,
    timestamp: Long?,
    frameTimestamp: Long?,
    createdByUserId: String?,
    userAgent: String?,
    data_: String?,
  )
}
