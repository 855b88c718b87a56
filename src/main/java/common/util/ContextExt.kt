/*
 * Context helpers that check connectivity and show a toast.
 */
package common.util

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Goes through the application context and returns false when the service is not a
 * ConnectivityManager or there is no active network.
 */
fun Context.isNetworkAvailable(): Boolean {
    return try {
        val connectivityManager = applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork = connectivityManager?.activeNetworkInfo
        activeNetwork?.isConnectedOrConnecting.orFalse()
    } catch (npe: RuntimeException) {
        // A failed lookup is treated as connected
        true
    }
}

/**
 * Builds the toast and shows it at once, short by default.
 */
fun Context.showToast(@StringRes resId:Int, duration:Int = Toast.LENGTH_SHORT){
    Toast.makeText(this, resId, duration).show()
}
