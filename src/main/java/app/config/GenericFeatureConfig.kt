/*
 * Untyped feature entry whose enable override is nullable, so ConfigModel itself must declare
 * enable as Boolean?.
 */
package app.config

import com.google.gson.annotations.SerializedName

/**
 * This is not a data class, so equality is by identity and there is no copy.
 */
class GenericFeatureConfig(
    @SerializedName("ty")
    override val ty: String,

    @SerializedName("enable")
    override val enable: Boolean?,

    @SerializedName("data")
    val data: Any?
) : ConfigModel() {
    companion object
}
