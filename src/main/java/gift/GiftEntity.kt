package gift

/**
 * A gift the viewer can send: its id, name and price in coins.
 */
data class GiftEntity(
    val giftId: String?,
    val name: String?,
    val amount: Long
)
