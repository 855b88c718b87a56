/*
 * Serializable onboarding payload holding identifiers, language, age range, gender and terms
 * acceptance details.
 */
package login.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so callers may omit any of them; ageRange is encoded under the key
 * consentAgeRange.
 */
@Serializable
@SerialName("com.example.lib_login_imp.remote.request.OnBoardUserRequest")
data class OnBoardUserRequest(
	var gpid: String? = null,
	var guestId: String? = null,
	var clang: String? = null,
	@SerialName("consentAgeRange")
	var ageRange: String? = null,
	var gender: String? = null,
	var isAppLangSelected: Boolean = false,
	var termsAcceptTimeMs: Long? = null,
	var termsVersion: String? = null,
	val reqFeat: Set<String>? = null
)
