/*
 * Marker interface with no members, held by CanvasScreen as renderState.
 */
package vibe.canvas

interface CanvasRenderState
