/*
 * Encodes string maps to JSON, empty string if null or empty; reports platform name.
 */
package app.json3

import com.shop.common.api.getPlatformName
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

fun Map<String,String>?.toJsonString() = if (this.isNullOrEmpty() ) "" else Json.encodeToString(this)


fun getPlatform(): String = getPlatformName()
