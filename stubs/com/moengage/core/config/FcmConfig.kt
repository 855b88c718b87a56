// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.core.config

/** Push registration through Firebase; null leaves the SDK's default. */
class FcmConfig(val isRegistrationEnabled: Boolean?)
