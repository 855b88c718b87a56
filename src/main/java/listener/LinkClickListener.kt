package listener

/**
 * A block of a live page's response, known by its id, its type and its identifier id.
 */
interface LinkClickListener {
    fun getId(): String

    fun getType(): String

    fun getIdentifierId(): String?
}
