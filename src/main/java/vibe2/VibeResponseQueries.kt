/*
 * Declares SQLDelight access to per-stream data. Reads either map columns through a caller lambda
 * or return VibeResponse, and there are also calls to write one row and clear everything.
 */
package vibe2

import com.squareup.sqldelight.Query

public interface VibeResponseQueries {
  public fun <T : Any> getData(streamId: String, mapper: (streamId: String, data_: String) -> T):
      Query<T>

  public fun getData(streamId: String): Query<VibeResponse>

  public fun deleteAll()

  public fun insertOrUpdate(streamId: String, data_: String)
}
