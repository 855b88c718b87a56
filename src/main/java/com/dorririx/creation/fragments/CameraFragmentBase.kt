package com.dorririx.creation.fragments

import tg.AbstractDataCallback

/**
 * Adds no members of its own. All of its behaviour comes from AbstractDataCallback.
 */
class CameraFragmentBase internal constructor() : AbstractDataCallback()
