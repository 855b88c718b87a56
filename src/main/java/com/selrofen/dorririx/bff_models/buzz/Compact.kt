/*
 * Field-less LayoutType singleton, written only as its discriminator value "cmpct".
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cmpct")
object Compact: LayoutType()
