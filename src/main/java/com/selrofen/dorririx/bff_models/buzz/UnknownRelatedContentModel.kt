package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

/**
 * Decoded for a RelatedContentModel type that no registered subclass matches.
 */
@Serializable
data class UnknownRelatedContentModel(
    override var title: String? = null
) : RelatedContentModel()
