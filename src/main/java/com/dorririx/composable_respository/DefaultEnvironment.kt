/*
 * Supplies the Android runtime environment: random UUID strings as identifiers, and wall-clock
 * milliseconds from System.currentTimeMillis as timestamps.
 */
package com.dorririx.composable_respository

import android.os.Build
import java.util.UUID

class DefaultEnvironment : RuntimeEnvironment {

    private val platformName: String =
        "Android ${Build.VERSION.SDK_INT}"

    override fun newId(): String = UUID.randomUUID().toString()

    override fun timestampMillis(): Long = System.currentTimeMillis()

}
