package vibe.canvas

import androidx.compose.runtime.State

/**
 * The canvas player's level that the mute icon reads (0f shows it muted); CanvasScreen holds it as
 * the nullable timerState.
 */
interface CanvasTimer : State<Float>
