/*
 * Routes header-tab loads and observation to a use case that each subclass supplies. All
 * subclasses share one repository built on a HeaderTabCache and a HeaderTabRemoteSource.
 */
package com.dorririx.core.genericHeaderTab

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dorririx.common.network.Outcome
import com.dorririx.core.genericHeaderTab.domain.HeaderTabUseCase
import com.dorririx.core.genericHeaderTab.remote.HeaderTabRemoteSource
import headertab.HeaderTabCache

abstract class HeaderTabViewModel : ViewModel() {
    abstract val useCase: HeaderTabUseCase

    fun observeHeaderTab(): LiveData<Outcome<HeaderTabData?>> = useCase.observe()
    fun loadHeaderTab(url: String) {
        useCase.execute(url)
    }

    protected companion object {
        /**
         * Created once, when the companion is first used, so every view model gets this same
         * repository.
         */
        private val repository = HeaderTabRepository.getInstance(HeaderTabCache(), HeaderTabRemoteSource())
        fun getRepository(): HeaderTabRepository = repository
    }
}
