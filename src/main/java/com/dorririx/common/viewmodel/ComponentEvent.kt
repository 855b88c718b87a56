/*
 * Events that ComponentLifecycleVM sends for each ComponentType.
 */
package com.dorririx.common.viewmodel

enum class ComponentEvent {
    CREATED,
    DESTROYED
}
