package activity

import android.content.Context
import android.content.ContextWrapper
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
}
