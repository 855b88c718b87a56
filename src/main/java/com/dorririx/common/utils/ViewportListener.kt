/*
 * Callback that receives a viewport height and an orientation as ints.
 */
package com.dorririx.common.utils

interface ViewportListener {
    fun onViewportChanged(height: Int, orientation: Int)
}
