/*
 * Suspending ActionFactory extension that calls ActionFactory.create with null, then returns
 * false.
 */
package com.dorririx.homeImpl.shop

internal suspend fun ActionFactory.isReminderAdded(streamId: String, scheduledTime: Long?): Boolean {
    ActionFactory.create(null)
    return false
}
