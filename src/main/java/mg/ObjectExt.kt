package mg

/** True when the value is set. */
fun Any?.isNotNull(): Boolean = this != null
