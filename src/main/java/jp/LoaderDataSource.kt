package jp

/**
 * The loader a vibe shows while its interactions are being fetched.
 */
interface LoaderDataSource {

    fun showLoader()

    fun hideLoader()
}
