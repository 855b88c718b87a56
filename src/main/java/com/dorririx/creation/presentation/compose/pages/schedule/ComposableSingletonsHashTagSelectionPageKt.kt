/*
 * Holds ready-made composable lambdas for the hashtag selection screen: a preview of
 * HashTagSelectionPage filled with fixed sample data, a gray CrossIcon, and a white "Done" label.
 * Each lambda is stored once in the object, so every access returns the same instance.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.MutableStateFlow

object ComposableSingletonsHashTagSelectionPageKt {
  /**
   * The sample list repeats four words four times, giving sixteen entries with duplicates. The
   * suggestion flow starts with two entries, and the second has a leading space. Both callbacks
   * ignore their arguments.
   */
  val hashTagSelectionPreview: @Composable () -> Unit = {
    HashTagSelectionPage(
      arrayListOf("hello", "how", "are", "you", "hello", "how", "are", "you", "hello", "how", "are", "you", "hello", "how", "are", "you"),
      MutableStateFlow<List<String>>(value = arrayListOf("suggestion 1", " suggestion 2")),
      { _: String, _: String ->
      },
      { _: List<String> ->
      }
    )
  }

  val crossIcon: @Composable () -> Unit = {
    CrossIcon(
      tint = Color.Gray
    )
  }

  /**
   * The RowScope receiver fits this label to content slots typed RowScope.() -> Unit, such as a
   * Material Button's.
   */
  val doneButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = "Done",
      color = Color.White,
      fontSize = 20.sp
    )
  }
}
