/*
 * Turns a HapticFeedbackType into a haptic effect on the wrapped View. A long press maps to
 * LONG_PRESS and a keyboard tap maps to TEXT_HANDLE_MOVE. Because the when has no else branch, any
 * other value does nothing.
 */
package haptics

import android.view.HapticFeedbackConstants
import android.view.View

class ViewHapticFeedback(private val view: View) : HapticFeedbackHandler {
    override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) {
        when (hapticFeedbackType) {
            HapticFeedbackType.LongPress -> {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
            HapticFeedbackType.KeyboardTap -> {
                view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
            }
        }
    }
}
