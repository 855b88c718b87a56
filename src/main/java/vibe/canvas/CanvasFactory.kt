package vibe.canvas

import sx.a_2

interface CanvasFactory {

    /**
     * type is a plain Int with no range enforced here, and params may be null.
     */
    fun createCanvas(type: Int, params: a_2?): CanvasPlayer

    /**
     * Gets the canvas that is currently active
     */
    fun getCurrentCanvas(): CanvasPlayer?
}
