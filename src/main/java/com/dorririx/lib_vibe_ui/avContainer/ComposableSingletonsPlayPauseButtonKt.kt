/*
 * Holds two cached composable lambdas, each taking a scope, a Composer and change flags, returned
 * by getLambda1 and getLambda2. Each one skips its group when its changed-flag test passes and the
 * composer is skipping, and otherwise emits its content.
 */
package com.dorririx.lib_vibe_ui.avContainer

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.o0_2
import androidx.compose.material.IconKt
import androidx.compose.material.ProgressIndicatorKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.c_2
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.h_2
import com.dorririx.common.R
import r0.e_2

public object ComposableSingletonsPlayPauseButtonKt {
  // restart icon
  private val `lambda-1`: (o0_2, Composer, Int) -> Unit =
      composableLambdaInstance(-1280726727, false) { scope: o0_2, composer: Composer, changed: Int ->
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Loads ic_icon_refresh from the common R resources and passes it along with the text
      // "Restart".
      IconKt.a(e_2.d(R.drawable.ic_icon_refresh, composer, 0), "Restart", SizeKt.f(h_2.d0, 0.0f, 1, null), 0L,
          composer, 440, 8)
    }
  } as (o0_2, Composer, Int) -> Unit

  // loading indicator
  private val `lambda-2`: (o0_2, Composer, Int) -> Unit =
      composableLambdaInstance(-543119202, false) { scope: o0_2, composer: Composer, changed: Int ->
    var dirty = changed
    // When these low change bits are unset, composer.changed(scope) decides whether the scope is
    // counted as changed (4) or unchanged (2) before the skip test runs.
    if ((dirty and 0xe) == 0) {
      dirty = dirty or (if (composer.changed(scope)) 4 else 2)
    }
    if ((dirty and 0x5b) == 18 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      ProgressIndicatorKt.b(scope.d(SizeKt.t(h_2.d0, a1.h_2.k(28f)), c_2.a.i()), v1_2.b.l(), 0.0f, 0L, 0,
          composer, 48, 28)
    }
  } as (o0_2, Composer, Int) -> Unit

  public fun getLambda1(): (o0_2, Composer, Int) -> Unit {
    return `lambda-1`
  }

  public fun getLambda2(): (o0_2, Composer, Int) -> Unit {
    return `lambda-2`
  }
}
