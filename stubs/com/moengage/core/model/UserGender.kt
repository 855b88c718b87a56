// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.core.model

enum class UserGender { MALE, FEMALE, OTHER }
