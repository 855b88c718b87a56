package uiutils

import android.app.ActivityManager
import android.content.Context

/** Whether the device is one the system counts as low on memory, where work is kept to a minimum. */
fun isLowEndDevice(context: Context): Boolean =
    (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.isLowRamDevice == true
