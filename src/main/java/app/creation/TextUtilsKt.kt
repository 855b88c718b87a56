/*
 * String helpers for shortening display text and reading list elements without index errors.
 */
package app.creation

fun String.truncateFirstWord(length: Int) = this.split(" ").elementOrNull(0)?.truncate(length) ?: ""
fun <E> List<E>?.elementOrNull(position: Int?): E? {
    return if (this.isNullOrEmpty()
            || position == null
            || position < 0
            || position >= this.size
    ) null
    else this[position]
}
/**
 * Adds "..." only when cut: "Hello".truncate(3) gives "Hel...".
 */
fun String.truncate(length: Int) = if (this.length > length) "${this.take(length)}..." else this.take(length)
