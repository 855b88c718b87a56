/*
 * Outcome of a report add request, compared and hashed by its success flag alone.
 */
package app.device

class ReportAddResponse(
    val isSuccess: Boolean,
) {
    override fun equals ( other: Any?):Boolean{
        if (this === other) return true
        if (other !is ReportAddResponse) return false
        return isSuccess == other.isSuccess
    }

    /**
     * Maps true to 1 and false to 0, so equal responses hash equally.
     */
    override fun hashCode(): Int {
        return if (isSuccess) 1 else 0
    }

    override fun toString(): String {
        return "ReportAddResponse(isSuccess=$isSuccess)"
    }
}
