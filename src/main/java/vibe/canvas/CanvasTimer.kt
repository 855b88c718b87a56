package vibe.canvas

/**
 * Marker with no members; CanvasScreen holds it as the nullable timerState.
 */
interface CanvasTimer
