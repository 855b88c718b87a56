package vibe2

import com.squareup.sqldelight.Query

public interface VibesShapesQueries {
  public fun insertOrUpdateShape(
    id: String,
    displayName: String?,
    svgPath: String?,
    thumbnailUrl: String?,
  )

  /**
   * Takes an id; the mapper gets every column except id as nullable.
   */
  public fun <T : Any> getShapeFromId(id: String, mapper: (
    id: String,
    displayName: String?,
    svgPath: String?,
    thumbnailUrl: String?,
  ) -> T): Query<T>
}
