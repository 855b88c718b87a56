package analytics

/**
 * The signed-in user's profile as the engagement SDK records it; eid identifies the user there.
 */
data class UserAttributes(
    val eid: String?,
    val firstName: String?,
    val lastName: String?,
    val age: Int?,
    val gender: String?,
    val mobile: String?,
    val email: String? = null,
    val whatsappNumber: String? = null,
)
