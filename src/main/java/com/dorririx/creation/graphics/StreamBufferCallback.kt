/*
 * A LiveFrameBuffer callback that ignores every frame it receives.
 */
package com.dorririx.creation.graphics

import com.dorririx.dorririx_core_live.datalayer.LiveFrameBuffer

val StreamBufferCallback = { frameBuffer: LiveFrameBuffer -> }
