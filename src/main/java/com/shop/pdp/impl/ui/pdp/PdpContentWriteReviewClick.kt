/*
 * Zero-argument click handler that opens the write-review flow through the given actions.
 */
package com.shop.pdp.impl.ui.pdp

import com.shop.common.api.actions.Actions
import kotlin.Unit

internal class PdpContentWriteReviewClick(private val action: Actions) : Function0<Unit> {
  override fun invoke() {
    action.openWriteReview()
  }
}
