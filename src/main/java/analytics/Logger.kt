/*
 * Declares logging of plain messages, exceptions, and tagged messages with a priority, plus a
 * flush call.
 */
package analytics

interface Logger {

    fun log(msg: String)

    fun logException(throwable: Throwable)

    fun flush()

    fun logPrioritized(priority: Int, tag: String, msg: String)
}
