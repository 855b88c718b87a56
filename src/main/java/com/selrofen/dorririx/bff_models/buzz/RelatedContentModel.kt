/*
 * Serializable sealed base whose subclasses each supply a mutable title property.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable

sealed class RelatedContentModel {
    abstract var title: String?
}
