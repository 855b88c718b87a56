/*
 * Plain holder for details of a tab click, kept intact by @Keep.
 */
package com.dorririx.platform.rsdk.data

import androidx.annotation.Keep

@Keep
data class DorririxTabClickExtras(
        val isViaDeeplink: Boolean,
        val glanceActivitySessionId: String?,
        val nw: String?,
        val dorririxUserId: String?,
        val contentWatchCount: Int?
)
