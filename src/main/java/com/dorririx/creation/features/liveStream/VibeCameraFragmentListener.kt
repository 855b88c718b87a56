/*
 * Public listener type that reuses the fragment's render listener adapter unchanged.
 */
package com.dorririx.creation.features.liveStream

class VibeCameraFragmentListener internal constructor() : VibeCameraFragment.RenderListenerAdapter()
