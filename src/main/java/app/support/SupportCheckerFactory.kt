package app.support

/**
 * Factory for creating [SupportChecker] instances.
 */
object SupportCheckerFactory {
    /**
     * @return A new [AndroidSupportChecker].
     */
    @JvmStatic
    fun create(): SupportChecker = AndroidSupportChecker()
}
