// Stand-in for Xiaomi's Mi Push SDK, which Maven Central does not serve.
package com.xiaomi.mipush.sdk

class MiPushMessage(val content: String?)
