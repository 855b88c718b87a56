package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.g_2
import androidx.compose.runtime.i_2
import androidx.compose.runtime.internal.b_2
import androidx.compose.ui.f_2
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.text.d0_2
import y0.v_2

internal object `ComposableSingletons$BTTextFieldComposableKt` {
  // Placeholder text shown while the billboard text field is empty
  @Suppress("UNCHECKED_CAST")
  val `lambda-1`: Function2<g_2, Int, Unit> = b_2.c(1669799555, false, { composer: g_2, it: Int ->
    if (!((it and 0x0b) == 0x02 && composer.j())) {
      if (i_2.I()) {
        i_2.U(1669799555, it, -1, "com.dorririx.creation.presentation.compose.pages.billboard_text.ComposableSingletons\$BTTextFieldComposableKt.lambda-1.<anonymous> (BTTextFieldComposable.kt:96)")
      }
      TextKt.c("Enter your Text", SizeKt.h(f_2.c0, 0.0f, 1, null), 0L, 0L, null, null, null, 0L, null, androidx.compose.ui.text.style.i_2.h(androidx.compose.ui.text.style.i_2.b.a()), 0L, 0, false, 0, 0, null, d0_2(v1_2.b.l(), v_2.f(40), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null), composer, 0x36, 0x180000, 0xfdfc)
      if (i_2.I()) {
        i_2.T()
      }
    } else {
      composer.N()
    }
  }) as Function2<g_2, Int, Unit>
}
