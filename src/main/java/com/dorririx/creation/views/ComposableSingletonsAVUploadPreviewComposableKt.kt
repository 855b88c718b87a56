/*
 * Holds one reusable composable lambda that draws AVUploadPreviewBottomBar for a lazy list item.
 * Keeping it in an object means every composition refers to the same lambda instance instead of
 * creating a new one.
 */
package com.dorririx.creation.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object `ComposableSingletons$AVUploadPreviewComposableKt` {
  /**
   * The same number is given to composableLambdaInstance here and to traceEventStart below.
   */
  val bottomBarItem: (LazyItemScope, Composer, Int) -> Unit =
      composableLambdaInstance(
          -154613723,
          false,
          { it: LazyItemScope, composer: Composer, changed: Int ->
            // skip when nothing changed and the composer allows skipping
            if (((changed and 0x51) == 0x10) &&
                composer.skipping) {
              composer.skipToGroupEnd()
            } else {
              // Trace events surround the bottom bar only while a trace is running; the string
              // only labels that trace event.
              if (isTraceInProgress()) {
                traceEventStart(
                    -154613723,
                    changed,
                    -1,
                    "com.dorririx.creation.views.ComposableSingletons\$AVUploadPreviewComposableKt.lambda-1.<anonymous> (AVUploadPreviewComposable.kt:200)",
                )
              }
              AVUploadPreviewBottomBar(
                  composer,
                  0,
              )
              if (isTraceInProgress()) {
                traceEventEnd()
              }
            }
          },
      ) as (LazyItemScope, Composer, Int) -> Unit
}
