/*
 * Holds one shape row: a required id with a nullable display name, SVG path and thumbnail URL,
 * printed one field per line.
 */
package vibe2

public data class VibesShapes(
  public val id: String,
  public val displayName: String?,
  public val svgPath: String?,
  public val thumbnailUrl: String?,
) {
  public override fun toString(): String = """
  |VibesShapes [
  |  id: $id
  |  displayName: $displayName
  |  svgPath: $svgPath
  |  thumbnailUrl: $thumbnailUrl
  |]
  """.trimMargin()
}
