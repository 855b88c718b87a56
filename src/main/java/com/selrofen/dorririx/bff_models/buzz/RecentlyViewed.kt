/*
 * LayoutType singleton matched by serial name "recentlyViewed"; decoding returns this instance.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("recentlyViewed")
object RecentlyViewed : LayoutType()
