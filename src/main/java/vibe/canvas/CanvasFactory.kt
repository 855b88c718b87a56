package vibe.canvas

import org.koin.core.parameter.ParametersHolder

interface CanvasFactory {

    /**
     * type is a plain Int with no range enforced here, and params may be null.
     */
    fun createDataSource(type: Int, parametersHolder: ParametersHolder?): CanvasPlayer

    /**
     * Gets the canvas that is currently active
     */
    fun getCurrentCanvas(): CanvasPlayer?
}
