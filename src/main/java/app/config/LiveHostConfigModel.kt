/*
 * Gson model holding an optional set of host bitmasks under the masks key.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class LiveHostConfigModel(
    @SerializedName("masks") val masks: HostBitmasks? = null,
)
