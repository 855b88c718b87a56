package reporting

import android.util.Log

/**
 * The live page's error reports: the channel of the story on the screen is kept as their context
 * (set as a story resumes) and the server's answers the page relies on are logged with it.
 */
object ErrorReporter {
    private const val TAG = "LiveErrorReporter"

    @Volatile
    var channelId: String? = null
        private set

    fun setChannelId(channelId: String?) {
        this.channelId = channelId
    }

    /** A user-joined call's answer; a null answer means the call failed. */
    fun logUserJoinedResponse(response: String?) {
        if (response == null) {
            Log.w(TAG, "user-joined failed, channel=$channelId")
        } else {
            Log.d(TAG, "user-joined: $response, channel=$channelId")
        }
    }
}
