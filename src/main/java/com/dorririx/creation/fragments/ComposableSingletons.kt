package com.dorririx.creation.fragments

import androidx.compose.runtime.Composable
import com.dorririx.creation.presentation.compose.pages.requestboard.RequestBoardMainPage

/**
 * Content shown by the request board bottom sheet.
 */
object ComposableSingletons {
  /**
   * Being a val on an object, this is one shared lambda instance for every caller.
   */
  val requestBoardMainPage: @Composable () -> Unit = {
    RequestBoardMainPage()
  }
}
