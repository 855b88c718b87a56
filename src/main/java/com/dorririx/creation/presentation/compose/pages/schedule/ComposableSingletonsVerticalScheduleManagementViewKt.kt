/*
 * Header and two empty content lambdas for the scheduled live shows management view.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.runtime.Composable
import com.dorririx.lib_vibe_ui.composables.VibeHeader

object ComposableSingletonsVerticalScheduleManagementViewKt {
  val header: @Composable () -> Unit = {
    VibeHeader(
      title = "Scheduled Live Shows"
    )
  }

  /**
   * Both lambdas draw nothing when invoked.
   */
  val firstEmptyContent: @Composable () -> Unit = {
  }

  val secondEmptyContent: @Composable () -> Unit = {
  }
}
