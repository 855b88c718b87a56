/*
 * Empty serializable sealed base; its subclasses are encoded as sealed-class variants.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable

sealed class WidgetModel {

}
