/*
 * Wraps a feed response for cached serialization, with a mutable seen flag and a timestamp
 * defaulting to the platform clock at construction.
 */
package buzz2

import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_buzz_imp.data.BuzzFeedCacheResponse")
data class BuzzFeedCacheResponse(
    val data: FeedApiResponse?,
    var seen: Boolean = false,
    val responseTime: Long = BuzzPlatformFactory.createPlatform().getCurrentTimeMillis()
)
