package optional

/**
 * A data source a live backend module may add to its component; FireStoreModule supplies none.
 */
interface OptionalDataSource
