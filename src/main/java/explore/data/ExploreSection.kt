/*
 * Sealed base for sections; SectionSerializer picks each concrete subtype from the JSON content.
 */
package explore.data

import kotlinx.serialization.Serializable

@Serializable(with = SectionSerializer::class)
sealed class ExploreSection
