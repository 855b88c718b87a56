package platform

/**
 * This is the actual for a common expect declaration, and each call builds a new instance.
 */
actual fun createPlatform(): Platform = AndroidPlatform();
