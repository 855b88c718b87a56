/*
 * Defines a read-only list type whose default subList returns a lightweight view that keeps the
 * backing list plus an offset range and maps each index onto it. A sublist taken from a view
 * points straight at the original list with combined offsets instead of wrapping the view.
 */
package collections.immutable

/**
 * A read-only [List] whose [subList] is an [ImmutableList] as well.
 */
interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {
    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> =
        ImmutableSubList(this, fromIndex, toIndex)

    /**
     * A view of [this] [ImmutableList] between [fromIndex] and [toIndex].
     */
    private class ImmutableSubList<out E>(
        private val list: ImmutableList<E>,
        private val fromIndex: Int,
        private val toIndex: Int,
    ) : AbstractList<E>(), ImmutableList<E> {

        override val size: Int

        init {
            listutils.IndexChecks.checkRange(fromIndex, toIndex, list.size)
            // The range is checked against the parent's size before size is fixed, so fromIndex 2
            // and toIndex 5 give size 3.
            this.size = toIndex - fromIndex
        }

        override fun get(index: Int): E {
            listutils.IndexChecks.checkIndex(index, size)
            return list[fromIndex + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            listutils.IndexChecks.checkRange(fromIndex, toIndex, size)
            // Offsets add to this view's start, so subList(1, 3) on a view starting at 2 reads
            // parent indices 3 and 4.
            return ImmutableSubList(list, this.fromIndex + fromIndex, this.fromIndex + toIndex)
        }
    }
}
