package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import vibe2.VibesShapes

/**
 * Maps columns in table order (id, displayName, svgPath, thumbnailUrl) to a VibesShapes row.
 */
private object VibeShapeFactory : (String, String?, String?, String?) -> VibesShapes {
  override fun invoke(
    p1: String,
    p2: String?,
    p3: String?,
    p4: String?
  ): VibesShapes {
    return VibesShapes(
      p1,
      p2,
      p3,
      p4
    )
  }

}
