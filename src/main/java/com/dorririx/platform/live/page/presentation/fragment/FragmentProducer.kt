/*
 * Wraps a fragment as a no-argument function that returns that same fragment on every call.
 */
package com.dorririx.platform.live.page.presentation.fragment

import rx.NoArgFunction

class FragmentProducer(private val fragment: androidx.fragment.app.Fragment) : NoArgFunction<androidx.fragment.app.Fragment> {
    override fun invoke(): androidx.fragment.app.Fragment = fragment
}
