package attendee

import he.c_2

/**
 * Both fields are nullable, so callers must handle missing data or gsc.
 */
data class AttendeeFragmentResponseModel(@c_2("data") val data: AttendeeResponseData?,
                                         @c_2("gsc") val gsc: Int?)
