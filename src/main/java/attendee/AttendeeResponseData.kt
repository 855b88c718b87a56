package attendee

import he.c_2

/**
 * Every field defaults to null, so an instance can be built with no arguments.
 */
data class AttendeeResponseData(@c_2("title") val title: String? = null,
                                @c_2("items") val attendeeList: List<AttendeeModel>? = null,
                                @c_2("next") val next: String? = null)
