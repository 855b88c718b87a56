/*
 * Holds one shared composable lambda with empty content, created once and reused by every caller
 * through the public field or its getter.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$GifBottomSheetComposeKt` {
    // Empty composable content: skips when possible, otherwise only records trace events.
    @JvmField
    var lambda1: (Composer, Int) -> Unit = composableLambdaInstance(-1164681045, false, { composer: Composer, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Uses the same key given to composableLambdaInstance, so the trace event
                // identifies this lambda.
                traceEventStart(
                    -1164681045, changed, -1,
                    "com.dorririx.homeImpl.giflist.ComposableSingletons\$GifBottomSheetComposeKt.lambda-1.<anonymous> (GifBottomSheetCompose.kt:137)"
                )
            }
            // Closes the event opened above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }) as (Composer, Int) -> Unit

    fun getLambda1(): (Composer, Int) -> Unit = lambda1
}
