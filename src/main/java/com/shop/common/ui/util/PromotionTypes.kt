/*
 * Promotion type identifiers kept as plain strings in a top-level array.
 */
package com.shop.common.ui.util

val types = arrayOf("DISCOUNT", "FREE_SHIPPING")
