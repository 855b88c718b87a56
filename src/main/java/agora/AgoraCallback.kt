package agora

import agora.support.ResultCallback

/**
 * A messaging client's answer as the invite operations take it: a success with its (possibly
 * null) data, or an error with the SDK's code and text.
 */
interface AgoraCallback<T> : ResultCallback<T?> {
    fun onError(errorCode: Int?, errorString: String?)

    override fun onFailure(errorCode: Int?, errorString: String?) = onError(errorCode, errorString)
}
