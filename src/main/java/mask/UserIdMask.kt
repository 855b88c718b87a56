/*
 * Holds a single nullable Int field named VIDEO as a data class.
 */
package mask

public data class UserIdMask(
  public val VIDEO: Int?,
)
