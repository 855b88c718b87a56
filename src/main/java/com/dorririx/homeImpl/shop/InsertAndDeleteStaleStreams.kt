/*
 * Suspending ActionFactory extension that passes null to ActionFactory.create twice.
 */
package com.dorririx.homeImpl.shop

internal suspend fun ActionFactory.insertAndDeleteStaleStreams(streamId: String?, scTime: Long?) {
    ActionFactory.create(null)
    ActionFactory.create(null)
}
