package logging

import android.util.Log

/** The multi-host grid's debug log of the live events its parts handle: which part, which event. */
object LiveLogger {
    private const val TAG = "LiveGrid"

    fun log(source: Any, event: Any) {
        Log.d(TAG, "${source.javaClass.simpleName}: ${event.javaClass.simpleName}")
    }
}
