package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import json.JsonFieldName

/**
 * Nullable, so callers must handle a payload without a live tab.
 */
data class LiveFeedData (@JsonFieldName ("live_tab") val liveTabData : LiveTabData?): Serializable
