package com.inmobi.koral.delegate

/**
 * Result callback of the Koral SDK calls; data may be null where a call has no payload.
 */
interface IKoralDelegate<T> {
    fun onSuccess(data: T?)
    fun onFailure()
}
