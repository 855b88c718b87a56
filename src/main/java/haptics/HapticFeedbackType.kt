/*
 * Wraps an Int as a typed haptic feedback kind; each named kind is read from
 * HapticFeedbackTypeDefaults on every access.
 */
package haptics

@JvmInline
value class HapticFeedbackType(val value: Int) {
    companion object {
        val LongPress: HapticFeedbackType
            get() = HapticFeedbackTypeDefaults.LongPress

        val KeyboardTap: HapticFeedbackType
            get() = HapticFeedbackTypeDefaults.KeyboardTap
    }
}
