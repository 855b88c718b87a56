/*
 * Sealed explore item base; ExploreItemSerializer chooses each subclass by the item's ty JSON
 * field.
 */
package explore.data

import kotlinx.serialization.Serializable

@Serializable(with = ExploreItemSerializer::class)
sealed class ExploreItem {
    abstract val channelId: String?
    abstract val ty: String?
}
