package com.dorririx.creation.util

/** A failure of a creation step (rendering, mixing, uploading) reported to the crash reporter. */
class CreationException(message: String) : RuntimeException(message)
