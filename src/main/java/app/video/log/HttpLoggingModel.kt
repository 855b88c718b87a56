package app.video.log

/**
 * One video HTTP exchange as NetworkTimingInterceptor measured it.
 */
data class HttpLoggingModel(
    val url: String,
    val requestHeaders: Map<String, String>,
    val error: String?,
    val latency: Long,
    val statusMessage: String?,
    val contentLength: Long,
    val responseHeaders: Map<String, String>,
)
