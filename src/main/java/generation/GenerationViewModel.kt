package generation

/**
 * The generation screen's view model; the screen clears it when it leaves composition.
 */
interface GenerationViewModel {
    fun clear()
}
