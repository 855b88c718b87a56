package app.models

import he.c_2

/**
 * Both fields default to null, so callers must handle a missing value.
 */
data class ProfileResponseModel(
    @c_2("data") val data: DetBlockDataModel? = null,
    @c_2("gsc") val gsc: Int? = null
)
