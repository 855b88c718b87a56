package app.config

import he.c_2

/**
 * All three fields are nullable, and termsVersion is a String, not a number.
 */
data class TermsPrivacyConfigData(
    @c_2("termsLink") var termsLink: String? = null,
    @c_2("privacyLink") var privacyLink: String? = null,
    @c_2("termsVersion") var termsVersion: String? = null,
)
