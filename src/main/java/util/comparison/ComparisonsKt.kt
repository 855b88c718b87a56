@file:JvmName("ComparisonUtils")
@file:JvmMultifileClass

package util.comparison

/** Orders comparable values by their own compareTo. */
internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
}
