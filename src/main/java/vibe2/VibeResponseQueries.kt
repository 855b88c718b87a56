package vibe2

import com.squareup.sqldelight.Query

public interface VibeResponseQueries {
  /**
   * The returned Query runs only when executed, for example with executeAsList.
   */
  public fun <T : Any> selectByStreamId(streamId: String, mapper: (streamId: String, data_: String) -> T):
      Query<T>

  public fun deleteAll()

  public fun insert(streamId: String, data_: String)
}
