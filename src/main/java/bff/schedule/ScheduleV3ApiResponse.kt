package bff.schedule

import kotlinx.serialization.Serializable

/**
 * The server's answer to the schedule card v3 request. Callers only check that an answer was
 * parsed; no field of it is read.
 */
@Serializable
class ScheduleV3ApiResponse
