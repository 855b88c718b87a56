/*
 * Terms link, privacy link and terms version as nullable strings; each one stays null when its
 * JSON key is missing.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class TermsPrivacyConfigData(
    @SerializedName("termsLink") var termsLink: String? = null,
    @SerializedName("privacyLink") var privacyLink: String? = null,
    @SerializedName("termsVersion") var termsVersion: String? = null,
)
