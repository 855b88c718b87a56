/*
 * Serializable profile widget model whose only data is a type string.
 */
package com.selrofen.dorririx.bff_models.profile

import kotlinx.serialization.Serializable

@Serializable
data class UnknownProfileWidgetModel(val type: String):ProfileWidgetModel()
