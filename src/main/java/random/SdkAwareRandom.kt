/*
 * Chooses the Random that RandomProviderBase hands out. It returns PlatformRandom when the Android
 * SDK level is 34 or higher, or cannot be read, and the base class default otherwise.
 */
package random

import randomprovider.RandomProviderBase
import rng.PlatformRandom
import kotlin.random.Random

/**
 * Uses [PlatformRandom] on API 34 and above, or when the SDK level cannot be read.
 */
open class SdkAwareRandom : RandomProviderBase() {
    override fun defaultRandom(): Random {
        return if (BuildVersion.isSdkAtLeast(34)) {
            PlatformRandom()
        } else {
            super.defaultRandom()
        }
    }

    private object BuildVersion {
        /**
         * Read once through reflection. Any exception, a non-Int value or a level of 0 or less
         * becomes null, which isSdkAtLeast treats as new enough.
         */
        private val sdkInt: Int? =
            runCatching {
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null) as? Int
            }.getOrNull()
                ?.takeIf { it > 0 }

        fun isSdkAtLeast(version: Int): Boolean = sdkInt == null || sdkInt >= version
    }
}
