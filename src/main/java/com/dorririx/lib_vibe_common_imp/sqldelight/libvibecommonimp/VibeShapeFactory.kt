/*
 * A four-argument function object that builds a VibesShapes row from its columns in table order,
 * matching the mapper signature getShapeFromId expects.
 */
package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import vibe2.VibesShapes

private object VibeShapeFactory : (String, String?, String?, String?) -> VibesShapes {
  override fun invoke(
    id: String,
    displayName: String?,
    svgPath: String?,
    thumbnailUrl: String?
  ): VibesShapes {
    return VibesShapes(
      id,
      displayName,
      svgPath,
      thumbnailUrl
    )
  }

}
