/*
 * Carries only a widget id as the payload for a long press.
 */
package com.dorririx.buzz_ui_impl.event

import event.ClickPayload

data class LongPressEvent(val widgetId: String): ClickPayload
