package app.stream.shape

/**
 * The explore sections cached on the device.
 */
interface ExploreLocalDataSource {
    suspend fun clearDb()
}
