/*
 * Serializable record of one page, keyed by page and section ids, with a nullable next value.
 */
package bellavo.db

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_explore_live_api.db.BellaVoDBPage")
data class BellaVoDBPage(val pageId: String,
   val sectionId: String,
   val current: Long,
   val det: String,
   val block: String,
   val next: String?)
