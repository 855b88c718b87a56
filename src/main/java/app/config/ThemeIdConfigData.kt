/*
 * Theme id plus checkout, cart and address base URLs, all nullable Gson-read strings.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class ThemeIdConfigData(
    @SerializedName("checkoutBaseUrl")
    val checkOutBaseUrl: String?,
    @SerializedName("cartBaseUrl")
    val cartBaseUrl: String?,
    @SerializedName("addressBaseUrl")
    val addressBaseUrl: String?,
    @SerializedName("themeId")
    val themeId: String?,
)
