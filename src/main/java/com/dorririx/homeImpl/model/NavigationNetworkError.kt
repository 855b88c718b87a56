/*
 * Wraps a navigation network failure's cause as an IgnoredException without a message.
 */
package com.dorririx.homeImpl.model

class NavigationNetworkError(
        exception: Exception?
) : IgnoredException(exception, message = null)
