/*
 * Holds terms acceptance time and version for serialization.
 */
package login.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields lack defaults, so callers must pass them, even as null.
 */
@Serializable
@SerialName("com.example.lib_login_imp.remote.request.OtherInfo")
data class OtherInfo(
	val termsAcceptTimeMs: Long?,
	val termsVersion: String?,
)
