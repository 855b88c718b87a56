package app.support

import android.os.Build
import com.dorririx.common.utils.WebUtil

/**
 * Implementation of [SupportChecker] for Android that delegates the check to [WebUtil].
 */
class AndroidSupportChecker : SupportChecker {
    private val androidVersion = "Android ${Build.VERSION.SDK_INT}"

    /**
     * @return Boolean indicating whether web content is supported.
     */
    override fun isWebSupported() = WebUtil.isKeyguardLocked2()
}
