/*
 * Holds the cart count as a string; a missing key decodes to null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class CartCountData(val cartCount: String? = null)
