package vibe.canvas

/**
 * Source of a vibe's configuration: opened when the vibe screen opens and closed with it.
 */
interface VibeConfigDataSource {
    suspend fun open()

    suspend fun close()
}
