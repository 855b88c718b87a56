package com.dorririx.creation.frameprocessors

/** What works on the camera's preview frames (face detection); the camera has none set by default. */
interface FrameProcessor
