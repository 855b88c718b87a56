package tracking

/**
 * The user profile sent to the engagement SDK (MoEngageManager.identifyUser / setUserProfile).
 */
data class LayoutScaleInfo(
    val eid: String?,
    val email: String?,
    val mobile: String?,
    val gender: String?,
    val whatsappNumber: String?,
    val age: Any?
)
