package com.dorririx.creation.util

/** The camera's splash hints by id and whether each was shown (20: the first camera start). */
class CameraSplashHelper private constructor() {
    private val states = HashMap<Int, Boolean>()

    fun setState(id: Int, shown: Boolean) {
        states[id] = shown
    }

    companion object {
        private val instance = CameraSplashHelper()

        @JvmStatic
        fun getInstance(): CameraSplashHelper = instance
    }
}
