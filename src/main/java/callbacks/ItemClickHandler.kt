package callbacks

/** A list's click handler: the position, the item and what was tapped on it. */
typealias ItemClickHandler<P, T, A, R> = (P, T, A) -> R
