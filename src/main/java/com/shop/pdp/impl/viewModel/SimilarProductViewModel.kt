/*
 * Loads products similar to a given product and exposes the result as a single Resource state.
 * fetchSimilarProducts collects the repository's flow on Dispatchers.IO and maps each Result2 onto
 * _similarProductState, which starts as Loading. Callers observe similarProductFlow.
 */
package com.shop.pdp.impl.viewModel

import com.shop.common.api.data.SimilarProductModel
import com.shop.common.ui.common.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import scope.ScopedViewModel
import scope.toCoroutineScope
import shop.similar.SimilarProductRepository
import app.state2.Result2

class SimilarProductViewModel(
    private val similarProductUseCase: SimilarProductRepository,
) : ScopedViewModel() {

    private val _similarProductState =
        MutableStateFlow<Resource<SimilarProductModel>>(Resource.LoadingResult())
    val similarProductFlow: StateFlow<Resource<SimilarProductModel>> =
        _similarProductState.asStateFlow()

    /**
     * The productId, null included, is passed to observeSimilarProducts unchanged. Each call
     * launches another collector writing the same state and returns its Job.
     */
    fun fetchSimilarProducts(productId: String?) = scope.toCoroutineScope().launch(Dispatchers.IO) {
        similarProductUseCase.observeSimilarProducts(productId).collect(object :
            FlowCollector<Result2<SimilarProductModel>> {
            override suspend fun emit(value: Result2<SimilarProductModel>) {
                // Result2 cases other than Success, Error and Loading are ignored and leave the
                // state as it was.
                when (value) {
                    is Result2.Success -> {
                        val similarProductsResponse = value.data
                        // A Success without data is reported as an error, so a SuccessResult here
                        // always carries a non-null model.
                        if (similarProductsResponse == null) {
                            _similarProductState.value = Resource.ErrorResult(
                                "Error fetching similar products: Similar products response null"
                            )
                        } else {
                            _similarProductState.value =
                                Resource.SuccessResult(similarProductsResponse)
                        }
                    }

                    is Result2.Error -> {
                        // Uses the exception's own message, and falls back to the fixed text when
                        // the exception or its message is null.
                        _similarProductState.value = Resource.ErrorResult(
                            value.exception?.message ?: "Error fetching similar products"
                        )
                    }

                    is Result2.Loading -> {
                        _similarProductState.value = Resource.LoadingResult()
                    }

                    else -> {}
                }
            }
        })
    }
}
