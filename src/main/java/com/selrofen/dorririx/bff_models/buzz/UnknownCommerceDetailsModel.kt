/*
 * Commerce details subtype that keeps only a nullable id; with no @SerialName, its serial name
 * defaults to the fully qualified class name.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class UnknownCommerceDetailsModel(
	val id: String?
) : CommerceDetailsModel()
