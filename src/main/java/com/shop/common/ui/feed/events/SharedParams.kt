package com.shop.common.ui.feed.events

import com.shop.common.api.shared.SharedViewModel

/**
 * Adds the params every shop event carries: who the user is and the session the shop runs in.
 */
fun EventScope.addSharedParams(sharedViewModel: SharedViewModel) {
    addParam("app_id", sharedViewModel.appId)
    addParam("customer_id", sharedViewModel.customerId)
    addParam("customer_segment", sharedViewModel.customerSegment)
    addParam("language", sharedViewModel.language)
    addParam("session_id", sharedViewModel.sessionId)
}
