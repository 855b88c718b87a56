/*
 * Singleton layout type, written in serialized data as "std".
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("std")
object Standard: LayoutType() {
}
