package analytics

/** A logger that hands each plain message to [logged] and drops the rest. */
internal class SilentLogger(private val logged: (String) -> Unit = {}) : Logger {
    override fun log(msg: String) = logged(msg)
    override fun logException(throwable: Throwable) {}
    override fun flush() {}
    override fun logPrioritized(priority: Int, tag: String, msg: String) {}
}
