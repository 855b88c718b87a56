/*
 * Holds a nullable ActivityResultLauncher set through b and forwards launch and unregister to it;
 * a and c throw IllegalStateException while none is set.
 */
package androidx.activity.compose

import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat

public class a_2<I> {
    private var a: ActivityResultLauncher<I>? = null

    public fun a(input: I, options: ActivityOptionsCompat?) {
        a?.launch(input, options) ?: error("Launcher has not been initialized")
    }

    public fun b(launcher: ActivityResultLauncher<I>?) {
        a = launcher
    }

    public fun c() {
        a?.unregister() ?: error("Launcher has not been initialized")
    }
}
