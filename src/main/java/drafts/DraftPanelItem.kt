package drafts

/**
 * One draft as the drafts panel shows it: the story's id, its cover (the first media file) and its
 * kind ([draftType] 1 a duet, 2 a react).
 */
data class DraftPanelItem(
    val description: String,
    val id: String,
    val coverImageUrl: String?,
    val draftType: Int
)
