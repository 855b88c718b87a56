/*
 * Sealed serializable root, so decoding picks a subclass from the class discriminator.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
sealed class IconData
