/*
 * Kept value holding a URL, a size cap and a cancellation flag that defaults to allowed.
 */
package com.melravo.playercore.api.caching

import androidx.annotation.Keep

@Keep
data class CacheRequest(
    val url: String,
    val maxSize: Long,
    val isCancellationAllowed: Boolean = true
)
