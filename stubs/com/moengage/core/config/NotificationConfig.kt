// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.core.config

/** The icons MoEngage notifications are shown with. */
class NotificationConfig(val smallIcon: Int, val largeIcon: Int)
