package trailer

/**
 * The state of a live story's trailer as the story's controller hands it to the story's views
 * (LiveStoryController.getChatFlow): hidden, loading, or ready to play.
 */
sealed class TrailerState {
    class Hidden : TrailerState()

    class Loading : TrailerState()

    class Ready : TrailerState()
}
