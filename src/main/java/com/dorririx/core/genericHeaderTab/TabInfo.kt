/*
 * Holds the tab list plus an Int read from JSON key default.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class TabInfo(
		@SerializedName("default") val default: Int,
		@SerializedName("tabs") val tabList: ArrayList<Tab>
)
