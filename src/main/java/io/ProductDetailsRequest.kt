/*
 * Holds a list of product ids that kotlinx.serialization encodes under a fixed serial name instead
 * of this class's own name.
 */
package io

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_buzz_api.data.ProductDetailsRequest")
data class ProductDetailsRequest(val productIds: List<String>)
