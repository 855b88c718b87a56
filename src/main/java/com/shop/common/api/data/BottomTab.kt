/*
 * Holds one bottom tab's label, normal and selected icons, target URL, native-route flag and
 * enabled flag, all reassignable.
 */
package com.shop.common.api.data

data class BottomTab(
    var tabId: String,
    var iconText: String,
    var tabUrl: String,
    var iconUrl: String,
    var selectedIcon: String,
    var isNativeRoute: Boolean,
    var enabled: Boolean
)
