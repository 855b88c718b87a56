/*
 * Two stateless singleton payloads that carry no data and are matched by type alone.
 */
package com.dorririx.buzz_ui_impl.event

import event.ClickPayload

sealed class SingletonEvent : ClickPayload {
    object PrimarySingletonEvent : SingletonEvent()
    object SecondarySingletonEvent : SingletonEvent()
}
