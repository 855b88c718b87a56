/*
 * Concrete subclass of the fragment's nested base class that takes no arguments and adds no
 * members.
 */
package com.dorririx.creation.features.liveStream

class StreamCameraFragmentDefault : StreamCameraFragment.StreamCameraFragmentBase()
