package com.dorririx.core.models

/**
 * Reported when a story cannot be parsed; the message carries the story's eid.
 */
class StoryEidNullException(message: String) : Exception(message)
