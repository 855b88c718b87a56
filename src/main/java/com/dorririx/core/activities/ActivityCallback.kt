/*
 * A single callback with no arguments, fired for an activity event.
 */
package com.dorririx.core.activities

interface ActivityCallback {
    fun onActivityEvent()
}
