package com.dorririx.creation.graphics.gles

/**
 * The GL renderer a scene draws through and is released against. Its drawing members come in with
 * the renderer's callers (RenderFragment, TextureViewRenderer, StreamRenderer).
 */
open class OpenGLRenderer
