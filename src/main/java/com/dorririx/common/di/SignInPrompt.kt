/*
 * Defines the host's sign-in prompt, supplied through AppComponentDependencies.signInPrompt;
 * showPrompt accepts a null activity.
 */
package com.dorririx.common.di

import androidx.fragment.app.FragmentActivity

interface SignInPrompt {
    val isPromptEnabled: Boolean
    val promptText: String?

    fun showPrompt(activity: FragmentActivity?)
    fun dismissPrompt()
}
