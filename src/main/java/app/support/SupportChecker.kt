package app.support

/**
 * Reports whether web content can be used on this device.
 */
interface SupportChecker {
    /**
     * @return Boolean indicating whether web content is supported.
     */
    fun isWebSupported(): Boolean
}
