/*
 * Acts as a no-argument function that builds a new EventFlowSource each call, so it can serve as a
 * lazy initializer.
 */
package com.dorririx.homeImpl.vibe

object StreamingSourceFactory : () -> EventFlowSource {
    override fun invoke(): EventFlowSource {
        return EventFlowSource()
    }
}
