/*
 * Field-less LayoutType singleton, serialized only as the discriminator "medCrsl".
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("medCrsl")
object MediaCarousel : LayoutType()
