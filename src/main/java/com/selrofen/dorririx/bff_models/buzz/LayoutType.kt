/*
 * Sealed root of layout variants, decoded polymorphically by their serial names.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
sealed class LayoutType
