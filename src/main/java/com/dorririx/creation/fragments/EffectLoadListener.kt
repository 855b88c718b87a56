package com.dorririx.creation.fragments

/** Hears whether a story's saved effects were loaded. */
interface EffectLoadListener {
    fun onSuccess()

    fun onFailure()
}
