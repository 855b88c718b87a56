/*
 * Holds one viewed-content row, where id and eid are required but eType and pType may be null.
 */
package app.database

data class ViewedContent(
    val id: String,
    val eid: String,
    val eType: String?,
    val pType: String?
) {
    override fun toString(): String = """
  |ViewedContent [
  |  id: $id
  |  eid: $eid
  |  eType: $eType
  |  pType: $pType
  |]
  """.trimMargin()
}
