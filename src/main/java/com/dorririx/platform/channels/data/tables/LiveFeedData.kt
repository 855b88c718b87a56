/*
 * Serializable Gson wrapper holding the optional "live_tab" section of a feed response.
 */
package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class LiveFeedData (@SerializedName ("live_tab") val liveTabData : LiveTabData?): Serializable
