/*
 * Holds three nullable delays parsed by Gson; a key absent from the JSON leaves its value null.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AppInitWorkerConfigData(
    @SerializedName("oneTimeDelay")
    var oneTimeDelay: Long?,
    @SerializedName("repeatDelay")
    var repeatDelay: Long?,
    @SerializedName("retryDelay")
    var retryDelay: Long?
)
