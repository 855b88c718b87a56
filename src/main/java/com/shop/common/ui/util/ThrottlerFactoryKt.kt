/*
 * Companion extension that hands callers an EventThrottlerImpl while that class stays internal.
 */
package com.shop.common.ui.util

fun EventThrottler.Companion.createThrottler(): EventThrottler = EventThrottlerImpl()
