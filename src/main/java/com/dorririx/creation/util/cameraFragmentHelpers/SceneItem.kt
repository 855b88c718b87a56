package com.dorririx.creation.util.cameraFragmentHelpers

/** One scene of a saved scene list (CameraFragment.SceneListType reads the list as JSON). */
class SceneItem
