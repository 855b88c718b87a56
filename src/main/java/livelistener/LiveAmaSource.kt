package livelistener

/** Tells the live page's Ask-Me-Anything listener whether the viewer is signed in. */
interface LiveAmaSource {
    fun isLoggedIn(): Boolean
}
