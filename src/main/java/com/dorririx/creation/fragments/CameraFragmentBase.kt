package com.dorririx.creation.fragments

import app.listener.EventListenerBase

/**
 * Adds no members of its own. All of its behaviour comes from EventListenerBase.
 */
class CameraFragmentBase internal constructor() : EventListenerBase()
