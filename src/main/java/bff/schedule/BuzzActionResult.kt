package bff.schedule

import kotlinx.serialization.Serializable

/**
 * The server's answer to a posted buzz action (a reaction, a view, a sticky). Callers only check
 * that an answer was parsed; no field of it is read.
 */
@Serializable
class BuzzActionResult
