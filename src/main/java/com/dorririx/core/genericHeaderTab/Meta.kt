/*
 * Gson-named model holding a page's tab info and its header.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("tabs") var tabs: TabInfo,
    @SerializedName("header") var header: HeaderTabHeader
)
