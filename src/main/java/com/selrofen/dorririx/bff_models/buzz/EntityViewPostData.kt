/*
 * Serializable wrapper around a nullable array of EntityViewModel entries.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class EntityViewPostData(
    val entities: Array<EntityViewModel>?
)
