package com.inmobi.koral.webview

interface IKoralRewardsBridge {

    /**
     * @return String representing a JSON object across all relevant fields
     *   that need to be persisted for rewards integration
     */
    fun fetchUserContext(): String?

    /**
     * @param callback: The name of the callback function on the client
     *   side that should be called with a JSON object representing the JWT token
     */
    fun fetchAppTokenAsync(callback: String)

    /**
     * @return JSON object representing the JWT token
     */
    fun fetchAppToken(): String?

    /**
     * @param callback: The name of the callback function on the client
     *   side that should be called after reAuthenticating
     */
    fun reAuthenticateAsync(callback: String?)

    /**
     * @return A stable-device identifier
     */
    fun fetchDeviceId(): String

    /**
     * @return Arbitrary device metadata as JSON object
     */
    fun fetchDeviceInfo(): String

    companion object {
        val interfaceName: String
            get() = "KoralRewardsBridge"
    }
}
