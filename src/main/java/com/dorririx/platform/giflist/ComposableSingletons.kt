/*
 * Provides one shared composable lambda, created once, that skips its group when the composer
 * allows it and otherwise only brackets its body with trace events.
 */
package com.dorririx.platform.giflist

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object ComposableSingletons {
    object GifBottomSheetComposeKt {
        @Suppress("UNCHECKED_CAST")
        val contentLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(52641120, false) { composer: Composer, changed: Int ->
            // Nothing changed and the composer may skip: jump past this group
            if ((changed and 0b1011) == 0b0010 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            // The same key passed to composableLambdaInstance labels this trace section.
            if (isTraceInProgress()) {
                traceEventStart(52641120, changed, -1, "com.dorririx.platform.giflist.ComposableSingletons\$GifBottomSheetComposeKt.lambda-1.<anonymous> (GifBottomSheetCompose.kt:127)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>
    }
}
