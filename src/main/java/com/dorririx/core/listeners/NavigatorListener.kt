/*
 * Declares a single no-argument callback for navigator events.
 */
package com.dorririx.core.listeners

interface NavigatorListener {

  fun onEvent()
}
