/*
 * Sealed base for widget post payloads; serializing through it adds a discriminator naming the
 * subclass.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.Serializable

@Serializable
sealed class WidgetPostData
