/*
 * Wraps an EntityViewModel in a sealed ClickPayload subtype so a when over it can be exhaustive.
 */
package com.dorririx.buzz_ui_impl.event

import com.selrofen.dorririx.bff_models.buzz.EntityViewModel
import event.ClickPayload

sealed class EntityEvent : ClickPayload {
    data class EntityViewEvent(val entityViewModel: EntityViewModel) : EntityEvent()
}
