// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.pushbase.model

/** A push token and the push service that issued it. */
class Token(val pushService: String, val value: String)
