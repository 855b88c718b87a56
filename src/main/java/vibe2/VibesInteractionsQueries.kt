/*
 * Declares SQLDelight queries over interaction rows keyed by a stream id. Reads cover every row or
 * rows bounded by two nullable Long values, and each read comes in a mapper form and a
 * VibesInteractions form. Deletes take the same keys, and insertOrUpdate writes one row.
 */
package vibe2

import com.squareup.sqldelight.Query

public interface VibesInteractionsQueries {
  /**
   * The mapper receives the columns in table order, so callers can build their own type instead of
   * VibesInteractions.
   */
  public fun <T : Any> getInterationsForStreamId(id: String, mapper: (
    id: String,
    streamId: String,
    type: String?,
    timestamp: Long?,
    frameTimestamp: Long?,
    createdByUserId: String?,
    userAgent: String?,
    data: String?,
  ) -> T): Query<T>

  public fun getInterationsForStreamId(id: String): Query<VibesInteractions>

  /**
   * Which column val1 and val2 bound is not fixed by this signature; both may be null.
   */
  public fun <T : Any> getInteractionsForStreamIdInRange(
    id: String,
    val1: Long?,
    val2: Long?,
    mapper: (
      id: String,
      streamId: String,
      type: String?,
      timestamp: Long?,
      frameTimestamp: Long?,
      createdByUserId: String?,
      userAgent: String?,
      data: String?,
    ) -> T,
  ): Query<T>

  public fun getInteractionsForStreamIdInRange(
    id: String,
    val1: Long?,
    val2: Long?,
  ): Query<VibesInteractions>

  public fun deleteInteractionsForStreamIdInRange(
    id: String,
    val1: Long?,
    val2: Long?,
  )

  public fun deleteInteractionsForStreamId(id: String)

  /**
   * Takes every VibesInteractions column in the same order as the data class.
   */
  public fun insertOrUpdate(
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
