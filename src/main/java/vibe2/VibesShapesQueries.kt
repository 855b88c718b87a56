package vibe2

import com.squareup.sqldelight.Query

public interface VibesShapesQueries {
  public fun insert(
    id: String,
    displayName: String?,
    svgPath: String?,
    thumbnailUrl: String?,
  )

  /**
   * selectAll still takes an id; the mapper gets every column except id as nullable.
   */
  public fun <T : Any> selectAll(id: String, mapper: (
    id: String,
    displayName: String?,
    svgPath: String?,
    thumbnailUrl: String?,
  ) -> T): Query<T>
}
