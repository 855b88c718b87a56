package timestamp

/**
 * The time stamped on analytics events: the wall clock in milliseconds.
 */
object TimestampProvider {

    fun now(): Long = System.currentTimeMillis()
}
