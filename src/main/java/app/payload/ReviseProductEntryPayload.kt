package app.payload

import he.SerializedName

/**
 * The wire key is pinned by SerializedName, so renaming the property keeps the key "isCardinal".
 */
data class ReviseProductEntryPayload(
    @SerializedName("isCardinal")
    val isCardinal: Boolean,
)
