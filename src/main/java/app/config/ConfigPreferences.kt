package app.config

/**
 * Reads one field of the mock/config JSON by key; null when it is absent.
 */
interface ConfigPreferences {
    suspend fun readJsonField(key: String): String?
}
