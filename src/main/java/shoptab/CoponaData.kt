/*
 * Holds nullable identifiers and keys; only gpId and userId lack defaults, and appCommonExtras
 * stays private.
 */
package shoptab

data class CoponaData(
    val gpId: String?,
    val glanceId: String? = null,
    val userId: String?,
    val apiKey: String? = null,
    val glImpId: String? = null,
    val deviceId: String? = null,
    private val appCommonExtras: Map<String, String>? = null
)
