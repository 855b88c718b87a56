/*
 * Gson-mapped payload holding a single boolean under the JSON key isCardinal.
 */
package app.payload

import com.google.gson.annotations.SerializedName

data class ReviseProductEntryPayload(
    @SerializedName("isCardinal")
    val isCardinal: Boolean,
)
