/*
 * Writes each reported loaded flag into the mutable state, so anything reading it recomposes.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.runtime.MutableState
import kotlin.Unit

internal class PdpContentSimilarLoadedCallback(private val isSimilarProductLoaded: MutableState<Boolean>) : Function1<Boolean, Unit> {
  override fun invoke(loaded: Boolean) {
    isSimilarProductLoaded.value = loaded
  }
}
