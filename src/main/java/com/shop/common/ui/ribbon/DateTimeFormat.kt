package com.shop.common.ui.ribbon

import datetime.DateTime

/**
 * Each field is zero-padded to two digits, so 9, 5, 3 gives "09:05:03".
 */
fun formatTime(dateTime: DateTime): String {
    return String.format("%02d:%02d:%02d", dateTime.hour, dateTime.minute, dateTime.second)
}
