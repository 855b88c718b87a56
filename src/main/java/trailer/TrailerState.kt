package trailer

/**
 * The state of a live story's trailer as the story's controller hands it to the story's views
 * (LiveStoryController.getChatFlow): hidden, loading, or ready to play; the context trailer view
 * reports its trailer started, closed by the viewer or dismissed.
 */
sealed class TrailerState {
    class Hidden : TrailerState()

    class Loading : TrailerState()

    class Ready : TrailerState()

    class Started : TrailerState()

    class Closed : TrailerState()

    class Dismissed : TrailerState()
}
