/*
 * Gson envelope for an attendee response: the "data" payload plus an integer "gsc" field, both
 * nullable.
 */
package attendee

import com.google.gson.annotations.SerializedName

data class AttendeeFragmentResponseModel(@SerializedName("data") val data: AttendeeResponseData?,
                                         @SerializedName("gsc") val gsc: Int?)
