/*
 * Holds user and device identifiers; Gson reads and writes them under the keys "userId" and
 * "deviceId".
 */
package com.inmobi.koral.model

import com.google.gson.annotations.SerializedName

data class UserContext(
  @field:SerializedName("userId")
  val userId: String,
  @field:SerializedName("deviceId")
  val deviceId: String,
)
