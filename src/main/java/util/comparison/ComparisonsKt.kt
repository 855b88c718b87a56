@file:JvmName("ComparisonUtils")
@file:JvmMultifileClass

package util.comparison
