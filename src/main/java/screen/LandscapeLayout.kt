package screen

import android.content.Context
import android.content.res.Configuration

/** Whether the screen is laid out for landscape (the live views then show their landscape form). */
fun isLandscapeLayout(context: Context): Boolean =
    context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
