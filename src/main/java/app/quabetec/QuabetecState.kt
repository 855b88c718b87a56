package app.quabetec

/**
 * Init, Unknown and Preview carry no data. AnimateQuabetec and ErrorState compare by value.
 */
sealed class QuabetecState {
    data object Init : QuabetecState() {
        override fun toString() = "Init"
    }

    data object Unknown : QuabetecState() {
        override fun toString() = "Unknown"
    }

    data object Preview : QuabetecState() {
        override fun toString() = "Preview"
    }

    /**
     * thumbNailUrl may be null; mediaUrl never is.
     */
    data class AnimateQuabetec(
        val mediaUrl: String,
        val thumbNailUrl: String?,
    ) : QuabetecState()

    data class ErrorState(
        val msg: String,
    ) : QuabetecState()
}
