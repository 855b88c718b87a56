/*
 * Formats a LocalTime as zero-padded hours, minutes and seconds, e.g. 9:05:03 as 09:05:03.
 */
package com.shop.common.ui.ribbon

import kotlinx.datetime.LocalTime

fun formatTime(dateTime: LocalTime): String {
    return String.format("%02d:%02d:%02d", dateTime.hour, dateTime.minute, dateTime.second)
}
