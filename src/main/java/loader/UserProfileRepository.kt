package loader

/**
 * Supplies the raw (Lottie) resource of the feed's loading animation.
 */
interface UserProfileRepository {
    fun getLoaderRawResId(): Int
}
