/*
 * Stateless LayoutType case; the "fullVideo" discriminator always decodes to this one instance.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fullVideo")
object FullVideo : LayoutType()
