/*
 * Host-side receiver for close and back requests from NavigationBridge.
 */
package com.dorririx.homeImpl.web.bridge

interface NavigationCallback {
    fun onClose()
    fun onBack()
}
