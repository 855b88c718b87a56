package platform

/**
 * Each call builds a new instance.
 */
fun createPlatform(): Platform = AndroidPlatform();
