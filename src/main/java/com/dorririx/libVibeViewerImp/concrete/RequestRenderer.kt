/*
 * Wraps a JoinRequest in a no-argument function that defers the b_2.b call until invoked.
 */
package com.dorririx.libVibeViewerImp.concrete

import com.dorririx.lib_vibe_common_api.data.JoinRequest
import py.a_2
import py.b_2

class RequestRenderer(private val thisRun: JoinRequest) : () -> a_2 {
    override fun invoke(): a_2 {
        return b_2.b(thisRun)
    }
}
