package callback

/**
 * The answer to a piece of work handed back to its caller: success or failure, each with the values
 * the work gives (LiveGiftCoinManager's gift sends hand back the event id and the gift).
 */
abstract class Callback {
    open fun onSuccess(vararg data: Any?) {}

    open fun onFailure(vararg data: Any?) {}
}
