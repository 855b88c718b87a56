/*
 * Feeds a header-tab result into resultLiveData, the mediator inherited from the base use case.
 * Each execute call detaches the previous source, asks the subclass for a new LiveData through
 * fetchHeaderTab, and relays every Outcome it emits.
 */
package com.dorririx.core.genericHeaderTab.domain

import androidx.lifecycle.LiveData
import com.dorririx.common.network.Outcome
import com.dorririx.core.genericHeaderTab.BaseHeaderTabUseCase
import com.dorririx.core.genericHeaderTab.HeaderTabData
import com.dorririx.core.genericHeaderTab.HeaderTabRepository

abstract class HeaderTabUseCase(protected val repository: HeaderTabRepository) :
    BaseHeaderTabUseCase<Any, HeaderTabData?>() {
    private var currentSource: LiveData<Outcome<HeaderTabData>>? = null

    open fun execute(parameters: Any) {
        // Detaching the old source first keeps an earlier request from overwriting the newer
        // result.
        currentSource?.let { resultLiveData.removeSource(it) }
        // The parameters reach the subclass only as their toString value.
        val source = fetchHeaderTab(parameters.toString())
        currentSource = source
        resultLiveData.addSource(source) {
            when (it) {
                is Outcome.Success -> {
                    resultLiveData.value = Outcome.Success(it.data)
                }

                is Outcome.SuccessAndLoading -> {
                    resultLiveData.value = Outcome.SuccessAndLoading(it.data)
                }

                is Outcome.Error -> {
                    resultLiveData.value = Outcome.Error(it.exception)
                }

                is Outcome.OutcomeLoading -> {
                    resultLiveData.value = Outcome.OutcomeLoading
                }

                // A null emission is passed on as a success carrying null data.
                null -> {
                    resultLiveData.value = Outcome.Success(null)
                }
            }
        }
    }

    abstract fun fetchHeaderTab(storyId: String):LiveData<Outcome<HeaderTabData>>
}
