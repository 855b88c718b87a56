/*
 * Pairs a tab with its optional preloaded blocks, kept as raw JSON objects.
 */
package com.dorririx.core.genericHeaderTab

import org.json.JSONObject

data class PagerModel(val tabInfo: Tab, val initialBlocks: List<JSONObject>?)
