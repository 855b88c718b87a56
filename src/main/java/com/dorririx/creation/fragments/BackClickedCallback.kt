/*
 * Invoking it pops the host activity's fragment back stack, if attached.
 */
package com.dorririx.creation.fragments

class BackClickedCallback(private val fragment: BillboardTextFragment):(()->Unit){
    override fun invoke() {
        fragment.activity?.supportFragmentManager?.popBackStack()
    }
}
