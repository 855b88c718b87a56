package vibe.canvas

/**
 * Defines the factory to create canvas controller
 */
interface CanvasControllerFactory<T : CanvasInfoProvider> {

    /**
     * To create canvas controller
     */
    fun createController(infoProvider: T): CanvasController
}
