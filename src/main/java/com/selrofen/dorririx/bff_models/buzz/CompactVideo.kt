/*
 * LayoutType singleton selected on decoding when the discriminator reads "compactVideo".
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("compactVideo")
object CompactVideo : LayoutType()
