package activity

import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

/**
 * Finds the activity behind a context.
 */
object ActivityResolver {

    /**
     * Unwraps ContextWrapper layers until a FragmentActivity is found; null when there is none.
     */
    @JvmStatic
    fun findActivity(context: Context?): FragmentActivity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }

    /**
     * True when the activity behind the context has its window laid out full screen (status bar
     * hidden); false when there is no activity.
     */
    @JvmStatic
    fun isFullScreen(context: Context?): Boolean {
        val window = findActivity(context)?.window ?: return false
        return window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
    }
}
