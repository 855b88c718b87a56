/*
 * Turns a list source of T, built by a subclass through createSource, into CategoryItem lists
 * published on activeSource. Each execute call replaces the previously attached source with a
 * fresh one. On every emission it carries the result state across and, for Success and Error, runs
 * transform with the parameters given to that same call.
 */
package com.dorririx.creation.fx.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import vh.CategoryItem
import com.dorririx.common.network.NetworkResult
import com.dorririx.core.genericHeaderTab.BaseUseCase
import com.dorririx.creation.fx.FxRepository

abstract class FXUseCase<T>(private val repository: FxRepository) : BaseUseCase<Any, List<CategoryItem>>() {
    /**
     * Source currently feeding activeSource, kept so the next execute can detach it; without this,
     * every older source would keep pushing values after a new execute.
     */
    private var liveData: LiveData<NetworkResult<List<T>>>? = null
    protected fun getRepository(): FxRepository {
        return repository
    }

    abstract fun createSource(): LiveData<NetworkResult<List<T>>>
    abstract fun transform(list: List<T>, param: Any): List<CategoryItem>

    override fun execute(parameters: Any) {
        // Detach the previous source before attaching a fresh one
        if (liveData != null) {
            activeSource.removeSource(liveData!!)
        }
        liveData = createSource()
        activeSource.addSource(liveData!!, Observer { input: NetworkResult<List<T>>? ->
            when (input) {
                is NetworkResult.Failure -> {
                    // Failure is passed on with its own data untouched, since transform is never
                    // run for it.
                    activeSource.setValue(NetworkResult.Failure((input as NetworkResult.Failure).data))
                }

                NetworkResult.Cancel -> {
                    activeSource.setValue(NetworkResult.Cancel)
                }

                is NetworkResult.Success -> {
                    // Success and Error both run transform on the carried list, falling back to an
                    // empty list when data is null, so transform never receives null.
                    activeSource.setValue(
                        NetworkResult.Success(
                            transform(
                                input.data ?: emptyList(),
                                parameters
                            )
                        )
                    )
                }

                is NetworkResult.Error -> {
                    activeSource.setValue(
                        NetworkResult.Error(
                            transform(
                                input.data ?: emptyList(),
                                parameters
                            )
                        )
                    )
                }

                // Loading states carry no list for this use case
                is NetworkResult.Loading, is NetworkResult.LoadingWithData -> {}

                // A null emission from the source is reported as Success with no items, not as a
                // failure.
                null -> {
                    // No result yet: publish an empty list
                    val data: NetworkResult<List<CategoryItem>> =
                        NetworkResult.Success(emptyList<CategoryItem>())
                    activeSource.setValue(data)
                }
            }
        })
    }
}
