/*
 * Gson payload holding a title, the attendee list under "items" and a "next" value; every field
 * defaults to null.
 */
package attendee

import com.google.gson.annotations.SerializedName

data class AttendeeResponseData(@SerializedName("title") val title: String? = null,
                                @SerializedName("items") val attendeeList: List<AttendeeModel>? = null,
                                @SerializedName("next") val next: String? = null)
