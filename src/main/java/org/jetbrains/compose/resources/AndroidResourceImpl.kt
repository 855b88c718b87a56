/*
 * Reads a classpath resource fully into a byte array.
 */
package org.jetbrains.compose.resources

internal class AndroidResourceImpl(path: String) : AbstractResource(path) {
    override suspend fun readBytes(): ByteArray {
        // Uses the thread's context loader, else the loader of the constructor reference's class;
        // a missing resource throws MissingResourceException.
        val stream = (Thread.currentThread().contextClassLoader
            ?: (::AndroidResourceImpl).javaClass.classLoader).getResourceAsStream(path)
            ?: throw MissingResourceException(path)
        return stream.use { it.readBytes() }
    }
}
