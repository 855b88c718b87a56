/*
 * Acts as a function that builds a LiveUiComponent from LiveUiDependencies by calling
 * LiveUiComponent.create.
 */
package com.dorririx.dorririx_live_ui.di

internal object ComponentHolderDelegateInitializer : (LiveUiDependencies) -> LiveUiComponent {
    override fun invoke(dependencies: LiveUiDependencies): LiveUiComponent {
        return LiveUiComponent.create(dependencies)
    }
}
