/*
 * Country-code feature entry whose ty, enable and data fields are filled by Gson from the keys
 * named in their annotations.
 */
package app.config

import com.google.gson.annotations.SerializedName

class CountryConfig : ConfigModel() {
    @SerializedName("ty")
    override val ty: String = ""

    @SerializedName("enable")
    override val enable: Boolean = false

    @SerializedName("data")
    val data: CountryCodeData? = null

    companion object
}
