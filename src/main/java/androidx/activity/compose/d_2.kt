/*
 * Adapts a_2 to the ActivityResultLauncher API. launch forwards to a_2.a, which throws while no
 * real launcher is set, and unregister always throws UnsupportedOperationException, so callers
 * never unregister through this object.
 */
package androidx.activity.compose

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.State
import androidx.core.app.ActivityOptionsCompat

class d_2<I, O>(
    launcher: a_2<I>,
    contract: State<ActivityResultContract<I, O>>
) : ActivityResultLauncher<I>() {
    private val a: a_2<I> = launcher
    private val b: State<ActivityResultContract<I, O>> = contract

    override fun launch(input: I, options: ActivityOptionsCompat?) {
        a.a(input, options)
    }

    override fun unregister() {
        throw UnsupportedOperationException(
            "Registration is automatically handled by " +
                    "rememberLauncherForActivityResult"
        )
    }
}
