/*
 * Sealed base that kotlinx.serialization encodes polymorphically, choosing subclasses by
 * discriminator.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
sealed class CommerceDetailsModel
