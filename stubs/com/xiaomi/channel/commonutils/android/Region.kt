// Stand-in for Xiaomi's Mi Push SDK, which Maven Central does not serve.
package com.xiaomi.channel.commonutils.android

enum class Region { China, Global, Europe, Russia, India }
