package webinterface

import tracking.NotificationParams

/** What a web page's host hands it: the extra parameters its page is loaded with. */
interface WebHandler {
    fun setExtras(extras: NotificationParams<String, Any>?)
}
