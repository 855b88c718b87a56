package analytics

/**
 * A server model that carries an impression id (iid).
 */
interface HasIid {
    val iid: String?
}
