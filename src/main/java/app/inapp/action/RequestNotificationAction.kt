/*
 * Defines an in-app request-notification action whose private request count is readable only
 * through toString.
 */
package app.inapp.action

import com.moengage.inapp.model.enums.ActionType

class RequestNotificationAction(action: ActionType, private val requestCount: Int) :
        BaseAction(action) {

    override fun toString(): String {
        return "RequestNotificationAction(requestCount=$requestCount)"
    }
}
