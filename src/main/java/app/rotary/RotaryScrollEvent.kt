/*
 * Value object for one rotary scroll input: vertical and horizontal scroll amounts, an uptime in
 * milliseconds and the source device id. It is a plain class, so equals, hashCode and toString are
 * written out by hand, and all four fields take part in each.
 */
package app.rotary

class RotaryScrollEvent(
    private val verticalScrollPixels: Float,
    private val horizontalScrollPixels: Float,
    private val uptimeMillis: Long,
    private val deviceId: Int
) {
    override fun equals(other: Any?) = (
        other is RotaryScrollEvent &&
            other.verticalScrollPixels == verticalScrollPixels &&
            other.horizontalScrollPixels == horizontalScrollPixels &&
            other.uptimeMillis == uptimeMillis &&
            other.deviceId == deviceId
        )

    /**
     * Folds the same four fields that equals compares with the usual multiplier of 31, so events
     * that compare equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = verticalScrollPixels.hashCode()
        result = 31 * result + horizontalScrollPixels.hashCode()
        result = 31 * result + uptimeMillis.hashCode()
        result = 31 * result + deviceId.hashCode()
        return result
    }

    override fun toString(): String {
        return "RotaryScrollEvent(verticalScrollPixels=$verticalScrollPixels" +
            ",horizontalScrollPixels=$horizontalScrollPixels" +
            ",uptimeMillis=$uptimeMillis" +
            ",deviceId=$deviceId)"
    }
}
