package contextutils

import android.content.Context
import android.content.ContextWrapper
import android.view.ContextThemeWrapper

/** Finds the context that carries a screen's theme. */
object ContextThemeUtils {
    /**
     * The nearest themed context in the wrapper chain (the activity, or a theme wrapper around
     * it); the context itself when none carries a theme.
     */
    fun themedContext(context: Context): Context {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is ContextThemeWrapper || current is androidx.appcompat.view.ContextThemeWrapper) return current
            current = current.baseContext
        }
        return context
    }
}
