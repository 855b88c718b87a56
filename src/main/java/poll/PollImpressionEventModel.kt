package poll

/** What a poll that ended is logged with: its options and the votes each got. */
data class PollImpressionEventModel(
    val pollId: String?,
    val option1: String?,
    val option2: String?,
    val option1Count: Int?,
    val option2Count: Int?
)
