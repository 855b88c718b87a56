/*
 * Parses SVG path data into android Path objects through an access-ordered cache of at most 100
 * entries. Each call returns a new Path copied from the cached one.
 */
package com.dorririx.common.utils

import android.graphics.Path

class PathParser {

    // Access-ordered cache that keeps at most 100 parsed paths
    private val cache: LinkedHashMap<String, Path> = object : LinkedHashMap<String, Path>(100, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Path>): Boolean {
            return size > 100
        }
    }

    fun getPath(pathStr: String): Path {
        val path = cache.getOrPut(pathStr) {
            val parsedPath = androidx.core.graphics.PathParser.createPathFromPathData(pathStr)
            cache[pathStr] = parsedPath!!
            Path(parsedPath)
        }
        return Path(path)
    }

    companion object
}
