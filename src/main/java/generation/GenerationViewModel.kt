package generation

/**
 * The generation screen's view model; the screen clears it when it leaves composition, which hands
 * on to onCleared.
 */
interface GenerationViewModel {
    fun onCleared()

    fun clear() = onCleared()
}
