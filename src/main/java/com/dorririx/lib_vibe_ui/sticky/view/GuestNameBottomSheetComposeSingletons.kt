/*
 * Holds a composable lambda with an empty body that draws nothing.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.Composable

object GuestNameBottomSheetComposeSingletons {
  val guestNameBottomSheetLambda: @Composable () -> Unit = {
    
  }
}
