/*
 * Factory object that creates a fresh, empty ConcurrentHashMap of String to Any on each call.
 */
package com.dorririx.videoCachingImp

import java.util.concurrent.ConcurrentHashMap

internal object FutureHashMapFactory : () -> ConcurrentHashMap<String, Any> {
    override fun invoke(): ConcurrentHashMap<String, Any> {
        return ConcurrentHashMap()
    }
}
