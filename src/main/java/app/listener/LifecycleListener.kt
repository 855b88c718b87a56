/*
 * Callback contract; implementers must supply onComplete, while onStart and onStop default to
 * no-ops.
 */
package app.listener

interface LifecycleListener {

    fun onStart() {

    }
    fun onStop() {

    }
    fun onComplete()
}
