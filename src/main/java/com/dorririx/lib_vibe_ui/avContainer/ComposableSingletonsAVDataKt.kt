/*
 * Holds one cached composable lambda, returned by getLambda1, whose body draws nothing.
 */
package com.dorririx.lib_vibe_ui.avContainer

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

public object ComposableSingletonsAVDataKt {
  // empty picture content used when no AV canvas is present
  private val `lambda-1`: (Composer, Int) -> Unit =
      composableLambdaInstance(-31144487, false) { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  public fun getLambda1(): (Composer, Int) -> Unit {
    return `lambda-1`
  }
}
