/*
 * Data-less singleton StreamType variant whose discriminator value is "nonVibe".
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("nonVibe")
object NonVibe : StreamType()
