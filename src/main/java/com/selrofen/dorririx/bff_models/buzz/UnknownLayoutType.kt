/*
 * Singleton layout type serialized under its default, fully qualified class name.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable

object UnknownLayoutType: LayoutType()
