/*
 * Component kinds whose names key the LiveData map in ComponentLifecycleVM.
 */
package com.dorririx.common.viewmodel

enum class ComponentType {
    CommerceWebFragment,
    CommerceNativeFragment
}
