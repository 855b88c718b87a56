/*
 * Function returning the array element at an index, cast to JSONObject; non-object elements throw.
 */
package com.dorririx.core.kotlinExtensions

import org.json.JSONArray
import org.json.JSONObject

internal class JsonArrayObjectGetter2(private val array: JSONArray) : (Int) -> JSONObject {

    override fun invoke(index: Int): JSONObject = array.get(index) as JSONObject

}
