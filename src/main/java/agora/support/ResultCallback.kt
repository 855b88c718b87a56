/*
 * Reports an asynchronous outcome: data on success, optional code and text on failure.
 */
package agora.support

interface ResultCallback<in T> {

    fun onSuccess(data: T)
    fun onFailure(errorCode: Int? = null, errorString: String? = null)

}
