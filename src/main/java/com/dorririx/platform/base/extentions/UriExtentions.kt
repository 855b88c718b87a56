package com.dorririx.platform.base.extentions

import android.net.Uri

/** The link's query, each name with its first value. */
fun Uri.queryParameters(): Map<String, String> =
    queryParameterNames.associateWith { getQueryParameter(it).orEmpty() }
