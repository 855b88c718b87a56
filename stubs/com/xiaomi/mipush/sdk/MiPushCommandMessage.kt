// Stand-in for Xiaomi's Mi Push SDK, which Maven Central does not serve.
package com.xiaomi.mipush.sdk

class MiPushCommandMessage(val command: String?, val resultCode: Long, val commandArguments: List<String>?)
