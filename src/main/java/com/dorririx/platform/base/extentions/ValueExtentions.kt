package com.dorririx.platform.base.extentions

import android.net.Uri
import android.view.View

fun Boolean?.isTrue(): Boolean = this == true

fun String?.hasText(): Boolean = !this.isNullOrBlank()

// GONE when hidden, so the view takes no layout space.
fun View.visibleIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

// A count never stored reads as 0.
fun Int?.toCount(): Int = this ?: 0

// The link with the parameters the block appends, as text.
fun Uri.appendQueryParams(append: (Uri.Builder) -> Uri.Builder): String =
    append(buildUpon()).build().toString()

val Boolean?.isTrue: Boolean
    @JvmName("isTrueValue") get() = this == true

// A missing value is stored as an empty string.
@JvmName("orEmptyStringOf")
fun orEmptyString(value: String?): String = value ?: ""

fun String?.orEmptyString(): String = this ?: ""

// A missing value reads as false.
val Boolean?.checkForNull: Boolean
    get() = this == true

fun Boolean.invert(): Boolean = !this

// A value as analytics stores it: lower case, words joined by underscores.
fun String.toAnalyticsValue(): String = trim().replace(" ", "_").lowercase()

// A parameter of a link; a link that can't carry parameters (mailto:...) has none.
fun Uri.getQueryParam(key: String): String? = if (isHierarchical) getQueryParameter(key) else null

// Whether the text is a web address a page can load.
fun String?.isValidUrl(): Boolean =
    !isNullOrBlank() && android.webkit.URLUtil.isNetworkUrl(this) && android.util.Patterns.WEB_URL.matcher(this).matches()

// A count never received reads as 0.
fun toNonNullLong(value: Long?): Long = value ?: 0L

// A suggestion group's id as analytics reports it: without surrounding spaces.
fun String.formatId(): String = trim()
