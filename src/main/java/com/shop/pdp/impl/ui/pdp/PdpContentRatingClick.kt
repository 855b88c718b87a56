/*
 * Zero-argument click handler that opens rating and review through the given actions.
 */
package com.shop.pdp.impl.ui.pdp

import com.shop.common.api.actions.Actions
import kotlin.Unit

internal class PdpContentRatingClick(private val actions: Actions) : Function0<Unit> {
  override fun invoke() {
    actions.openRatingReview()
  }
}
